/*
 * A uni-app component that plays a video stream into a SurfaceView and reports playback to
 * JavaScript as events. Its constructor first tears down any floating window left by
 * LivePlayFloatWindow. It then builds one player with buffer settings and listeners that fire
 * play, playError and playLoading. startPlay sets the source and calls prepare, and auto-play
 * starts output. startPip hands playback to a floating window when overlay permission is granted,
 * and destroy frees the player.
 */
package com.velneTix.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

public class AliPlayerCompent extends UniComponent<SurfaceView> implements SurfaceHolder.Callback {

    /**
     * Built when the field initializers run, just after the super constructor returns;
     * initComponentHostView returns this same view, so the player draws into the component's own
     * view.
     */
    SurfaceView surfaceView = new SurfaceView(getContext());
    private AliPlayer player;

    public AliPlayerCompent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        //首先检查面板 删除面板
        LivePlayFloatWindow.removeWin(getContext());

        // One player per component: startPlay reuses it for every source, and only destroy
        // releases it.
        player = AliPlayerFactory.createAliPlayer(getContext());

        PlayerConfig config = player.getConfig();
        config.mNetworkTimeout = 5000;
        config.mNetworkRetryCount = 2;
        config.mStartBufferDuration = 1 * 1000;
        config.mHighBufferDuration = 3 * 1000;
        player.setConfig(config);
        player.setAutoPlay(true);
        // Registering this object routes surface creation, change and loss to the surface methods
        // below, which pass the surface to the player.
        surfaceView.getHolder().addCallback(this);
        //设置显示视频的SurfaceView
        player.setDisplay(surfaceView.getHolder());

        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                fireEvent("play", null);
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Map event = new HashMap();
                Map detail = new HashMap();
                detail.put("errorMsg", errorInfo.getMsg());
                event.put("detail", detail);
                fireEvent("playError", event);
            }
        });

        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Map event = new HashMap();
                Map detail = new HashMap();
                // playLoading is one event with a detail code: 0 when loading starts, 1 with
                // percent and netSpeed while loading, 2 when it ends.
                detail.put("code", 0);
                event.put("detail", detail);
                fireEvent("playLoading", event);
            }

            @Override
            public void onLoadingProgress(int percent, float netSpeed) {
                Map event = new HashMap();
                Map detail = new HashMap();
                detail.put("code", 1);
                detail.put("percent", percent);
                detail.put("netSpeed", netSpeed);
                event.put("detail", detail);
                fireEvent("playLoading", event);
            }

            @Override
            public void onLoadingEnd() {
                Map event = new HashMap();
                Map detail = new HashMap();
                detail.put("code", 2);
                event.put("detail", detail);
                fireEvent("playLoading", event);
            }
        });
    }

    @UniComponentProp(name = "scalingMode")
    public void setScalingMode(int scalingMode) {
        // 0 stretches to fill, 1 fits keeping aspect, 2 fills keeping aspect; any other number,
        // such as -1 or 5, acts like 2.
        if (scalingMode == 0) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        } else if (scalingMode == 1) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        } else if (scalingMode == 2) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        } else {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        }
    }

    /**
     * With auto-play on, prepare alone starts playback once the source is ready, and the play
     * event fires at the first rendered frame.
     */
    @UniJSMethod(uiThread = true)
    public void startPlay(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        PlayerConfig config = player.getConfig();
        config.mEnableSEI = true;
        //判断artc
        if (url.startsWith("artc://")) {
            //低延迟直播调优
            config.mMaxDelayTime = 1000;
            config.mHighBufferDuration = 10;
            config.mStartBufferDuration = 10;
            player.setConfig(config);
        }
        player.setDataSource(urlSource);
        player.prepare();
    }

    @UniJSMethod(uiThread = true)
    public void startPip(JSONObject options, UniJSCallback jsCallback) {
        String live_url = options.getString("live_url");
        String back_url = options.getString("back_url");
        // Without overlay permission the system settings page for this package opens and the reply
        // is code "0", so the JS side has to call again once permission is granted.
        if (Settings.canDrawOverlays(getContext())) {
            // No reference is kept here; the window attaches itself to the window manager, and
            // removeWin reaches it later through its static fields.
            new LivePlayFloatWindow(getContext(), live_url, back_url);
            Map rst = new HashMap();
            rst.put("code", "1");
            rst.put("msg", "開啟成功");
            jsCallback.invoke(rst);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName()));
            getContext().startActivity(intent);
            Map rst = new HashMap();
            rst.put("code", "0");
            rst.put("msg", "請先開啟權限");
            jsCallback.invoke(rst);
        }
    }

    @UniJSMethod(uiThread = true)
    public void stopPlay() {
        // Stopping keeps the player for a later startPlay; only destroy releases it.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The null checks matter because destroy sets player to null and surface callbacks may
        // still come afterwards.
        if (player != null) {
            player.setSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (player != null) {
            player.surfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            // Clearing the surface keeps the player from drawing into a surface that no longer
            // exists.
            player.setSurface(null);
        }
    }

    @Override
    protected SurfaceView initComponentHostView(Context context) {
        return surfaceView;
    }

    @Override
    public void destroy() {
        // The page is gone, so the player's decoder, stream and threads are freed.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.destroy();
    }


}
