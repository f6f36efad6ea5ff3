// Stand-in for the Queen engine's GL texture (renderer, not rebuilt): an id of its own and
// whether it was released.
package com.aliyun.android.libqueen;

public class Texture2D {
    private static int lastId = 1000;

    private final int textureId;
    public boolean released;

    public Texture2D() {
        synchronized (Texture2D.class) {
            textureId = ++lastId;
        }
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        released = true;
    }
}
