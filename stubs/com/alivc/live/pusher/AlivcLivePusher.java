// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Keeps the state each call sets; captures, encodes and sends nothing. startPreview runs the
 * custom filter (create, then one frame) and stopPreview or destroy ends it. startPush marks
 * pushing and tries a TCP connection to the push URL's host and port; when it is refused, the
 * network listener hears onConnectFail on the main looper.
 */
public class AlivcLivePusher {
    public static final int DEFAULT_RTMP_PORT = 1935;
    public static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int PREVIEW_TEXTURE = 1, PREVIEW_WIDTH = 720, PREVIEW_HEIGHT = 1280;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushCustomFilter customFilter;
    private boolean filterRunning;
    private SurfaceView previewView;
    private AlivcResolutionEnum resolution;
    private AlivcLivePushCameraTypeEnum cameraType;
    private String pushUrl, bgmPath;
    private boolean pushing, paused, mute, audioDenoise, pushMirror, previewMirror, flash, bgmPlaying, bgmPaused;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushInfoListener infoListener;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
        resolution = config.getResolution();
        cameraType = config.getCameraType();
    }

    public void setCustomFilter(AlivcLivePushCustomFilter customFilter) {
        this.customFilter = customFilter;
    }

    /**
     * The filter runs once on a fixed texture id 1 at 720x1280 with extra 0, unlike the SDK, which
     * calls customFilterProcess for each captured camera frame with that frame's texture.
     */
    public void startPreview(SurfaceView view) {
        previewView = view;
        if (customFilter != null && !filterRunning) {
            customFilter.customFilterCreate();
            filterRunning = true;
            customFilter.customFilterProcess(PREVIEW_TEXTURE, PREVIEW_WIDTH, PREVIEW_HEIGHT, 0);
        }
    }

    public void stopPreview() {
        previewView = null;
        if (filterRunning) {
            filterRunning = false;
            customFilter.customFilterDestroy();
        }
    }

    public boolean isPreviewing() {
        return previewView != null;
    }

    public void startPush(String url) {
        pushUrl = url;
        pushing = true;
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                URI uri = URI.create(url);
                int port = uri.getPort() == -1 ? DEFAULT_RTMP_PORT : uri.getPort();
                socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            } catch (IOException | IllegalArgumentException e) {
                main.post(() -> {
                    if (networkListener != null) {
                        networkListener.onConnectFail(AlivcLivePusher.this);
                    }
                });
            }
        }).start();
    }

    public boolean isPushing() {
        return pushing;
    }

    public void stopPush() {
        pushing = false;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        stopPush();
        stopPreview();
        customFilter = null;
        errorListener = null;
        networkListener = null;
        infoListener = null;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Only flips the stored camera type, unlike the SDK, which switches the physical camera.
     */
    public void switchCamera() {
        cameraType = cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    }

    public void changeResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setPushMirror(boolean mirror) {
        pushMirror = mirror;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAudioDenoise(boolean denoise) {
        audioDenoise = denoise;
    }

    /**
     * Only stores the flag, unlike the SDK, which turns the device torch on or off.
     */
    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    /**
     * Nothing is played, unlike the SDK, which mixes the file into the pushed audio.
     */
    public void startBGMAsync(String path, AlivcLiveBGMConfig config) {
        bgmPath = path;
        bgmPlaying = true;
        bgmPaused = false;
    }

    public void stopBGMAsync() {
        bgmPlaying = false;
    }

    public void pauseBGM() {
        bgmPaused = true;
    }

    public void resumeBGM() {
        bgmPaused = false;
    }
}
