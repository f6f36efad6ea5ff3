// Stand-in for the Aliyun player SDK (com.aliyun.player; a renderer, not rebuilt here): the members
// the plug-in calls.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    /**
     * The context is ignored here.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
