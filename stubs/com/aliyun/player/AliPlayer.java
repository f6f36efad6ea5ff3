// Stand-in for the Aliyun player SDK (com.aliyun.player; a renderer, not rebuilt here): the members
// the plug-in calls.
// It keeps its config, scale mode, source and surface; it decodes and draws nothing. prepare
// reports, on the main looper as the player does, an error for a URL without a scheme, else
// loading begin and end and, with auto play, the start of rendering. release stops it and drops
// its listeners.
package com.aliyun.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    public static final int ERROR_INVALID_URL = 0x20010001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private UrlSource source;
    private boolean autoPlay;
    private boolean mute;
    private boolean playing;
    private boolean released;
    private SurfaceHolder display;
    private Surface surface;
    private IPlayer.OnRenderingStartListener renderingStartListener;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnLoadingStatusListener loadingStatusListener;

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setDisplay(SurfaceHolder display) {
        this.display = display;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Empty in this stub; the real player refits its output to the changed surface.
     */
    public void surfaceChanged() {
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    public void prepare() {
        final String url = source == null ? null : source.getUri();
        main.post(() -> {
            if (url == null || TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                if (errorListener != null) {
                    errorListener.onError(new ErrorInfo(ERROR_INVALID_URL, "invalid url: " + url));
                }
                return;
            }
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingBegin();
                loadingStatusListener.onLoadingEnd();
            }
            if (autoPlay) {
                playing = true;
                if (renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            }
        });
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        stop();
        released = true;
        renderingStartListener = null;
        errorListener = null;
        loadingStatusListener = null;
    }
}
