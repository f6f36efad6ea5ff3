/*
 * A uni-app native view component that wraps a SurfaceView and a live-stream pusher. JS props are
 * written into a push config, and JS methods drive the pusher's preview, push, camera and
 * background-music calls. startPreview first checks camera and microphone permissions; if any is
 * missing it requests them and is re-entered from onRequestPermissionsResult. Once permissions are
 * granted, it initialises the pusher with the accumulated config and installs a custom filter that
 * sends every frame texture through a beauty engine. Beauty-strength props are written into the
 * shared QueenParamHolder parameter object. startPush forwards error and network events to one JS
 * callback that is kept alive between events.
 */
package com.velneTix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLiveBase;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.aliyun.android.libqueen.QueenEffectorPro4AIO;
import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyunsdk.queen.param.QueenParam;
import com.aliyunsdk.queen.param.QueenParamHolder;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

public class AliLiveComponent extends UniComponent<SurfaceView> {

    static {
        // Runs once when the class loads, so SDK registration happens before any instance builds
        // its pusher in the constructor.
        AlivcLiveBase.registerSDK();
    }
    /**
     * Created in the constructor and used twice: initComponentHostView returns it as the host
     * view, and startPreview renders into it, so the preview appears in this component's own view.
     */
    SurfaceView surfaceView;
    /**
     * Built in the constructor so every JS method can call it without a null check; it is only
     * initialised with the config later, in startPreview.
     */
    AlivcLivePusher pusher = null;
    /**
     * Collects prop values until startPreview passes it to pusher.init; this class passes the
     * config to the pusher nowhere else.
     */
    AlivcLivePushConfig config;

    /**
     * Cached beauty strengths. Each setter stores one value and then rewrites all four into the
     * shared parameter object, so props may arrive in any order without losing earlier values.
     */
    float skinBuffing=0, sharpen=0, skinWhiting=0, skinRed=0;
    public AliLiveComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        surfaceView = new SurfaceView(getContext());
        config = new AlivcLivePushConfig();
        // Auto resolution starts enabled; the enableAutoResolution prop can switch it off before
        // preview starts.
        config.setEnableAutoResolution(true);
        // 创建推流对象
        pusher = new AlivcLivePusher();
    }


    /**
     * Called from the filter's customFilterDestroy. The null check lets it run more than once, and
     * clearing the field lets init build a fresh engine on the next customFilterCreate.
     */
    public void release() {
        if (null != mBeautyImpl) {
            mBeautyImpl.release();
            mBeautyImpl = null;
        }
        // The shared beauty parameters are released and then unset, so later reads of the holder
        // do not see the old object.
        QueenParamHolder.relaseQueenParams();
        QueenParamHolder.setQueenParam(null);
    }

    @UniComponentProp(name = "skinBuffing")
    public void setSkinBuffing(float skinBuffing) {
        this.skinBuffing = skinBuffing;
        refreshDefaultQueenParam();
    }

    @UniComponentProp(name = "sharpen")
    public void setSharpen(float sharpen) {
        this.sharpen = sharpen;
        refreshDefaultQueenParam();
    }

    @UniComponentProp(name = "skinWhiting")
    public void setSkinWhiting(float skinWhiting) {
        this.skinWhiting = skinWhiting;
        refreshDefaultQueenParam();
    }

    @UniComponentProp(name = "skinRed")
    public void setSkinRed(float skinRed) {
        this.skinRed = skinRed;
        refreshDefaultQueenParam();
    }


    /**
     * Turns on the skin buffing, whitening, redness and face buffing switches every time it runs,
     * then copies the four cached strengths. Face buffing gets its switch here but no strength
     * from this class.
     */
    private void refreshDefaultQueenParam() {
        QueenParam queenParam = QueenParamHolder.getQueenParam();
        queenParam.basicBeautyRecord.enableSkinBuffing    = true;
        queenParam.basicBeautyRecord.enableSkinWhiting    = true;
        queenParam.basicBeautyRecord.enableSkinRed        = true;
        queenParam.basicBeautyRecord.enableFaceBuffing    = true;
        queenParam.basicBeautyRecord.skinBuffingParam     = this.skinBuffing;
        queenParam.basicBeautyRecord.skinWhitingParam     = this.skinWhiting;
        queenParam.basicBeautyRecord.skinRedParam   = this.skinRed;
        queenParam.basicBeautyRecord.skinSharpenParam   = this.sharpen;
    }

    /**
     * Creates the engine lazily, only while the field is null, so repeated customFilterCreate
     * calls reuse one engine until release clears it.
     */
    public void init(){
        if (null == mBeautyImpl) {
            mBeautyImpl = new QueenEffectorPro4AIO();
            QueenConfig cfg = new QueenConfig();
            mBeautyImpl.init(getContext(), cfg);

            //设置书写控制参数
            mBeautyImpl.setBeautyParams(new IBeautyParamsHolder() {
                // The engine calls back here with its parameter target, and the holder writes the
                // shared values set by refreshDefaultQueenParam into it.
                @Override
                public void onWriteParamsToBeauty(Object obj) {
                    //把参数写入美颜引擎
                    QueenParamHolder.writeParamToEngine(obj);
                }
            });
        }
    }

    @UniComponentProp(name = "livePushMode")
    public void setLivePushMode(int livePushMode) {
        // Only 0 selects basic mode; any other value, for example 2 or -1, selects interactive
        // mode.
        AlivcLiveMode alivcLiveMode = AlivcLiveMode.AlivcLiveBasicMode; // 基础模式
        if(livePushMode == 0){
            alivcLiveMode = AlivcLiveMode.AlivcLiveBasicMode; // 基础模式
        }else{
            alivcLiveMode = AlivcLiveMode.AlivcLiveInteractiveMode; // 互动模式
        }
        config.setLivePushMode(alivcLiveMode);
    }

    @UniComponentProp(name = "resolution")
    public void setResolution(int resolution) {
        // Indices 0 to 8 map in order from 180P up to pass-through, for example 5 gives 720P; any
        // value outside 0–8, such as 9, keeps the 180P default.
        AlivcResolutionEnum resolutionEnum = AlivcResolutionEnum.RESOLUTION_180P;
        if(resolution == 0){
            resolutionEnum  = AlivcResolutionEnum.RESOLUTION_180P;
        }else if(resolution == 1){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_240P;
        }else if(resolution == 2){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_360P;
        }else if(resolution == 3){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_480P;
        }else if(resolution == 4) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_540P;
        }else if(resolution == 5){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_720P;
        }else if(resolution == 6){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_1080P;
        }else if(resolution == 7){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_SELF_DEFINE;
        }else if(resolution == 8){
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_PASS_THROUGH;
        }
        config.setResolution(resolutionEnum);
    }

    @UniComponentProp(name = "qualityMode")
    public void setQualityMode(int qualityMode) {
        // 0 gives resolution-first, 1 fluency-first and 2 custom; any other value falls back to
        // resolution-first.
        AlivcQualityModeEnum qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
        if(qualityMode == 0) {
            qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
        }else if(qualityMode == 1) {
            qualityModeEnum = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
        }else if(qualityMode == 2) {
            qualityModeEnum = AlivcQualityModeEnum.QM_CUSTOM;
        }
        config.setQualityMode(qualityModeEnum);
    }

    @UniComponentProp(name = "enableAutoBitrate")
    public void setEnableAutoBitrate(boolean enableAutoBitrate) {
        // 启用自动码率控制。
        config.setEnableBitrateControl(enableAutoBitrate);
    }

    @UniComponentProp(name = "enableAutoResolution")
    public void setEnableAutoResolution(boolean enableAutoResolution) {
        // 启用自动分辨率控制。
        config.setEnableAutoResolution(enableAutoResolution);
    }

    @UniComponentProp(name = "enableNarrowbandAndHDForScreenPusher")
    public void setEnableNarrowbandAndHDForScreenPusher(boolean enableNarrowbandAndHDForScreenPusher) {
        // 屏幕推流启用窄带和高分辨率。
        config.setEnableNarrowbandHDForScreenPusher(enableNarrowbandAndHDForScreenPusher);
    }

    @UniComponentProp(name = "fps")
    public void setFps(int fps) {
        // Indices 0 to 6 map to 8, 10, 12, 15, 20, 25 and 30 fps, so 4 gives FPS_20; out-of-range
        // values keep FPS_8.
        AlivcFpsEnum fpsEnum = AlivcFpsEnum.FPS_8;
        if(fps == 0){
            fpsEnum = AlivcFpsEnum.FPS_8;
        }else if(fps == 1){
            fpsEnum = AlivcFpsEnum.FPS_10;
        }else if(fps == 2){
            fpsEnum = AlivcFpsEnum.FPS_12;
        }else if(fps == 3){
            fpsEnum = AlivcFpsEnum.FPS_15;
        }else if(fps == 4){
            fpsEnum = AlivcFpsEnum.FPS_20;
        }else if(fps == 5){
            fpsEnum = AlivcFpsEnum.FPS_25;
        }else if(fps == 6){
            fpsEnum = AlivcFpsEnum.FPS_30;
        }
        config.setFps(fpsEnum);
    }

    @UniComponentProp(name = "minFps")
    public void setMinFps(int minFps) {
        // Uses the same index table as setFps, so minFps 3 gives FPS_15 and out-of-range values
        // give FPS_8.
        AlivcFpsEnum fpsEnum = AlivcFpsEnum.FPS_8;
        if(minFps == 0){
            fpsEnum = AlivcFpsEnum.FPS_8;
        }else if(minFps == 1){
            fpsEnum = AlivcFpsEnum.FPS_10;
        }else if(minFps == 2){
            fpsEnum = AlivcFpsEnum.FPS_12;
        }else if(minFps == 3){
            fpsEnum = AlivcFpsEnum.FPS_15;
        }else if(minFps == 4){
            fpsEnum = AlivcFpsEnum.FPS_20;
        }else if(minFps == 5){
            fpsEnum = AlivcFpsEnum.FPS_25;
        }else if(minFps == 6){
            fpsEnum = AlivcFpsEnum.FPS_30;
        }
        config.setMinFps(fpsEnum);
    }

    @UniComponentProp(name = "targetVideoBitrate")
    public void setTargetVideoBitrate(int targetVideoBitrate) {
        // The bitrate setters pass the JS number straight through, with no range check or unit
        // conversion in this class.
        config.setTargetVideoBitrate(targetVideoBitrate);
    }

    @UniComponentProp(name = "minVideoBitrate")
    public void setMinVideoBitrate(int minVideoBitrate) {
        config.setMinVideoBitrate(minVideoBitrate);
    }

    @UniComponentProp(name = "initialVideoBitrate")
    public void setInitialVideoBitrate(int initialVideoBitrate) {
        config.setInitialVideoBitrate(initialVideoBitrate);
    }

    @UniComponentProp(name = "audioBitrate")
    public void setAudioBitrate(int audioBitrate) {
        config.setAudioBitRate(audioBitrate);
    }

    @UniComponentProp(name = "audioSampleRate")
    public void setAudioSampleRate(int audioSampleRate) {
        // 0 to 3 map to 16000, 32000, 44100 and 48000 Hz; any other value keeps 16000.
        AlivcAudioSampleRateEnum audioSampleRateEnum = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000;
        if(audioSampleRate == 0){
            audioSampleRateEnum = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000;
        }else if(audioSampleRate == 1){
            audioSampleRateEnum = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000;
        }else if(audioSampleRate == 2){
            audioSampleRateEnum = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100;
        }else if(audioSampleRate == 3){
            audioSampleRateEnum = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
        }
        config.setAudioSampleRate(audioSampleRateEnum);
    }

    @UniComponentProp(name = "audioChannel")
    public void setAudioChannel(int audioChannel) {
        // Both 0 and 1 give one channel, only 2 gives two, and any other value stays at one
        // channel.
        AlivcAudioChannelEnum audioChannelEnum = AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE;
        if(audioChannel == 0){
            audioChannelEnum = AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE;
        }else if(audioChannel == 1){
            audioChannelEnum = AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE;
        }else if(audioChannel == 2){
            audioChannelEnum = AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO;
        }
        config.setAudioChannels(audioChannelEnum);
    }

    @UniComponentProp(name = "connectRetryCount")
    public void setConnectRetryCount(int connectRetryCount) {
        // Retry count, retry interval and send timeout reach the config unchanged.
        config.setConnectRetryCount(connectRetryCount);
    }

    @UniComponentProp(name = "connectRetryInterval")
    public void setConnectRetryInterval(int connectRetryInterval) {
        config.setConnectRetryInterval(connectRetryInterval);
    }

    @UniComponentProp(name = "sendDataTimeout")
    public void setSendDataTimeout(int sendDataTimeout) {
        config.setSendDataTimeout(sendDataTimeout);
    }

    @UniComponentProp(name = "cameraType")
    public void setCameraType(int cameraType) {
        // 0 and every value other than 1 select the back camera; only 1 selects the front camera.
        AlivcLivePushCameraTypeEnum cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        if(cameraType == 0){
            cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        }else if(cameraType == 1){
            cameraTypeEnum = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        }
        config.setCameraType(cameraTypeEnum);
    }

    @UniComponentProp(name = "audioOnly")
    public void setAudioOnly(boolean audioOnly) {
        // 只推送音频流
        config.setAudioOnly(audioOnly);
    }

    @UniComponentProp(name = "videoOnly")
    public void setVideoOnly(boolean videoOnly) {
        // 只推送视频流
        config.setVideoOnly(videoOnly);
    }

    @UniComponentProp(name = "autoFocus")
    public void setAutoFocus(boolean autoFocus) {
        // 启用自动对焦
        config.setAutoFocus(autoFocus);
    }

    @UniComponentProp(name = "macroFocus")
    public void setMacroFocus(boolean macroFocus) {

    }

    /**
     * Unlike the other props, this one calls the pusher directly instead of the config, so it acts
     * on the pusher's current state rather than waiting for startPreview.
     */
    @UniComponentProp(name = "flash")
    public void setFlash(boolean flash) {
        // 设置闪光灯状态
        pusher.setFlash(flash);
    }

    @UniComponentProp(name = "orientation")
    public void setOrientation(int orientation) {

    }

    @UniComponentProp(name = "useAliyunPlayerForBGM")
    public void setUseAliyunPlayerForBGM(boolean useAliyunPlayerForBGM) {

    }

    /**
     * Runs on the UI thread. Without permissions it only requests them and returns; the permission
     * result calls this method again. Each successful call runs pusher.init again with the config
     * as it is at that moment.
     */
    @UniJSMethod(uiThread = true)
    public void startPreview() {
        if (!hasPermissions()) {
            requestPermissions();
        }else {
            pusher.init(getContext(), config);
            // The filter ties the beauty engine to the pusher's render lifecycle: create builds
            // the engine, process runs once per frame, and destroy frees it.
            pusher.setCustomFilter(new AlivcLivePushCustomFilter() {
                @Override
                public void customFilterCreate() {
                    AliLiveComponent.this.init();
                }

                // Maps the display's rotation constant to degrees. With no context, rotation stays
                // 0, which gives 0 degrees.
                private int getDisplayOrientation() {
                    int rotation = 0;
                    if (getContext() != null) {
                        rotation = ((WindowManager)AliLiveComponent.this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    }

                    int degrees = 0;
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                    }
                    return degrees;
                }

                @Override
                public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                    // 根据设备方向设置图像方向
                    int head = 0;
                    int showAngle = 0;
                    // mDeviceOrientation is never reassigned here, so it stays 0 and head is
                    // always 630 % 360 = 270. For a 90 display, showAngle = (90 - 0 + 360) % 360 =
                    // 90; for a 0 display, (180 + 0 + 0 + 360) % 360 = 180. Adding 360 keeps the
                    // operand non-negative before the modulo.
                    int displayOrientation = getDisplayOrientation();
                    switch (displayOrientation) {
                        case 90:
                        case 270: {
                            showAngle = (displayOrientation - AliLiveComponent.this.mDeviceOrientation + 360) % 360;
                            head = (630 - AliLiveComponent.this.mDeviceOrientation) % 360;
                            break;
                        }
                        case 0:
                        case 180: {
                            showAngle = (180 + displayOrientation - AliLiveComponent.this.mDeviceOrientation + 360) % 360;
                            head = (630 - AliLiveComponent.this.mDeviceOrientation) % 360;
                            break;
                        }
                        default: {
                            showAngle = 0;
                            head = 0;
                        }
                    }
                    // Returns the texture id the engine produces, which the pusher uses in place
                    // of the input frame. It relies on customFilterCreate having set mBeautyImpl
                    // first.
                    return mBeautyImpl.onProcessTexture(inputTexture, false, null, textureWidth, textureHeight, head, showAngle, 2);
                }

                @Override
                public void customFilterDestroy() {
                    // Frees the engine and the shared parameters when the pusher tears down the
                    // filter.
                    AliLiveComponent.this.release();
                }
            });
            pusher.startPreview(surfaceView);
        }
    }

    // Permission management
    private boolean hasPermissions() {
        // Stops at the first permission that is not granted, so one missing permission is enough
        // to trigger the request.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissions() {
        // Casts the context to Activity, so the component's context must be an Activity for the
        // request to be made. The request code is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) getContext(), REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass only.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty grantResults array counts as all granted because the loop never fails.
            // startPreview then re-checks the real permissions and may request them again.
            if (areAllPermissionsGranted(grantResults)) {
                startPreview();
            } else {
                // Denial only shows a short toast; preview is not started and no JS callback is
                // told.
                Toast.makeText(getContext(),"權限獲取失敗",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean areAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops only the camera preview; pushing and the pusher object are left to stopPush and
     * destroy.
     */
    @UniJSMethod (uiThread = false)
    public void stopPreview(){
        pusher.stopPreview();
    }

    @UniJSMethod (uiThread = false)
    public void startPush(String pushUrl, UniJSCallback callback){
        pusher.startPush(pushUrl);
        pusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {

                Map<String, Object> hashMap = new HashMap<>();
                // The code field is a fixed value set here, not the SDK's error code: 0 for errors
                // and failures, 1 for informational or recovery events.
                hashMap.put("msg",error.getMsg());
                hashMap.put("type","system_error");
                hashMap.put("code",0);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg",error.getMsg());
                hashMap.put("type","sdk_error");
                hashMap.put("code",0);
                callback.invokeAndKeepAlive(hashMap);
            }
        });
        pusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","網絡較差");
                hashMap.put("type","network_poor");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","網絡恢復通知");
                hashMap.put("type","network_recovery");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","重連開始");
                hashMap.put("type","reconnect_start");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onConnectionLost(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","連接被斷開");
                hashMap.put("type","connection_lost");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","重連失敗");
                hashMap.put("type","reconnect_fail");
                // Reconnect failure uses code 0 like the other failure events, while reconnect
                // start and success use 1.
                hashMap.put("code",0);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","重連成功");
                hashMap.put("type","reconnect_succeed");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onConnectFail(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","連接失敗");
                hashMap.put("type","connect_fail");
                hashMap.put("code",0);
                callback.invokeAndKeepAlive(hashMap);
            }

            // Send timeouts and send-message notifications reach this listener but are not
            // forwarded to JS.
            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {
            }

            @Override
            public void onPacketsLost(AlivcLivePusher pusher) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("msg","推流過程存在丟包");
                hashMap.put("type","packets_lost");
                hashMap.put("code",1);
                callback.invokeAndKeepAlive(hashMap);
            }

            @Override
            public void onSendMessage(AlivcLivePusher pusher) {
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                // Returns null, so no new push URL is supplied when authentication expires.
                return null;
            }

        });
    }


    @UniJSMethod (uiThread = false)
    public void pausePush(){
        pusher.pause();
    }

    @UniJSMethod (uiThread = false)
    public void resumePush(){
        pusher.resume();
    }

    @UniJSMethod (uiThread = false)
    public void stopPush(){
        // All three listeners are cleared before stopping, so events raised during teardown do not
        // reach the JS callback.
        pusher.setLivePushInfoListener(null);
        pusher.setLivePushErrorListener(null);
        pusher.setLivePushNetworkListener(null);
        pusher.stopPush();
    }

    @UniJSMethod (uiThread = false)
    public void switchCamera(){
        pusher.switchCamera();
    }

    @UniJSMethod (uiThread = false)
    public void changeResolution(String resolution){
        AlivcResolutionEnum resolutionEnum;
        // Only "180", "360", "480" and "1080" are recognised; any other string, such as "240" or
        // "720", gives 720P. A null argument makes the string switch throw NullPointerException.
        switch (resolution){
            case "180":
                resolutionEnum = AlivcResolutionEnum.RESOLUTION_180P;
                break;
            case "360":
                resolutionEnum = AlivcResolutionEnum.RESOLUTION_360P;
                break;
            case "480":
                resolutionEnum = AlivcResolutionEnum.RESOLUTION_480P;
                break;
            case "1080":
                resolutionEnum = AlivcResolutionEnum.RESOLUTION_1080P;
                break;
            default:
                resolutionEnum = AlivcResolutionEnum.RESOLUTION_720P;
        }
        pusher.changeResolution(resolutionEnum);
    }

    @UniJSMethod (uiThread = false)
    public void setPushMirror(boolean mirror){
        // Applies the same mirror flag to both the pushed stream and the local preview, so viewers
        // see the same image as the local preview.
        pusher.setPushMirror(mirror);
        pusher.setPreviewMirror(mirror);
    }

    @UniJSMethod (uiThread = false)
    public void setMute(boolean mute){
        pusher.setMute(mute);
    }

    @UniJSMethod (uiThread = false)
    public void setDenoise(boolean denoise){
        pusher.setAudioDenoise(denoise);
    }

    @UniJSMethod (uiThread = false)
    @Override
    public void destroy(){
        // Destroys the pusher created in the constructor; nothing in this class creates a new one
        // afterward.
        pusher.destroy();
    }

    @UniJSMethod (uiThread = false)
    public void playBGM(String src){
        // This local config shadows the push-config field, and the music starts with the BGM
        // config's defaults.
        AlivcLiveBGMConfig config = new AlivcLiveBGMConfig();
        pusher.startBGMAsync(src, config);
    }

    @UniJSMethod (uiThread = false)
    public void stopBGM(){
        pusher.stopBGMAsync();
    }

    @UniJSMethod (uiThread = false)
    public void pauseBGM(){
        pusher.pauseBGM();
    }

    @UniJSMethod (uiThread = false)
    public void resumeBGM(){
        pusher.resumeBGM();
    }

    @UniJSMethod (uiThread = false)
    public void isPushing(UniJSCallback callback){
        // Passes the pusher's boolean state straight back to JS as the callback result.
        callback.invoke(pusher.isPushing());
    }

    @Override
    protected SurfaceView initComponentHostView(Context context) {
        // Returns the same SurfaceView the preview renders into, so the host view and the render
        // target are one object.
        return surfaceView;
    }

    /**
     * Null until the filter's create step runs init, and reset to null by release.
     */
    QueenEffectorPro4AIO mBeautyImpl = null;

    /**
     * Device orientation in degrees, used in the filter's angle formulas; it is only set here.
     */
    private int mDeviceOrientation=0;

    /**
     * These permissions are checked and requested together; every one must be granted before
     * preview starts.
     */
    String[] REQUIRED_PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Request code sent with the permission request and matched when the result returns.
     */
    int REQUEST_CODE_PERMISSIONS = 100;
}
