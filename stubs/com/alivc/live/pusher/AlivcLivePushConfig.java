// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/** Keeps each value set. */
public class AlivcLivePushConfig {
    private AlivcLiveMode livePushMode = AlivcLiveMode.AlivcLiveBasicMode;
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
    private AlivcFpsEnum fps = AlivcFpsEnum.FPS_20;
    private AlivcFpsEnum minFps = AlivcFpsEnum.FPS_8;
    private AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000;
    private AlivcAudioChannelEnum audioChannels = AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO;
    private AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    private boolean enableAutoResolution, enableBitrateControl = true, enableNarrowbandHDForScreenPusher = true;
    private boolean audioOnly, videoOnly, autoFocus = true;
    private int targetVideoBitrate = 1200, minVideoBitrate = 300, initialVideoBitrate = 1000, audioBitRate = 64000;
    private int connectRetryCount = 5, connectRetryInterval = 1000, sendDataTimeout = 3000;

    public void setLivePushMode(AlivcLiveMode livePushMode) { this.livePushMode = livePushMode; }
    public AlivcLiveMode getLivePushMode() { return livePushMode; }
    public void setResolution(AlivcResolutionEnum resolution) { this.resolution = resolution; }
    public AlivcResolutionEnum getResolution() { return resolution; }
    public void setQualityMode(AlivcQualityModeEnum qualityMode) { this.qualityMode = qualityMode; }
    public AlivcQualityModeEnum getQualityMode() { return qualityMode; }
    public void setFps(AlivcFpsEnum fps) { this.fps = fps; }
    public AlivcFpsEnum getFps() { return fps; }
    public void setMinFps(AlivcFpsEnum minFps) { this.minFps = minFps; }
    public AlivcFpsEnum getMinFps() { return minFps; }
    public void setAudioSampleRate(AlivcAudioSampleRateEnum rate) { this.audioSampleRate = rate; }
    public AlivcAudioSampleRateEnum getAudioSampleRate() { return audioSampleRate; }
    public void setAudioChannels(AlivcAudioChannelEnum audioChannels) { this.audioChannels = audioChannels; }
    public AlivcAudioChannelEnum getAudioChannels() { return audioChannels; }
    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) { this.cameraType = cameraType; }
    public AlivcLivePushCameraTypeEnum getCameraType() { return cameraType; }
    public void setEnableAutoResolution(boolean enable) { this.enableAutoResolution = enable; }
    public boolean isEnableAutoResolution() { return enableAutoResolution; }
    public void setEnableBitrateControl(boolean enable) { this.enableBitrateControl = enable; }
    public boolean isEnableBitrateControl() { return enableBitrateControl; }
    public void setEnableNarrowbandHDForScreenPusher(boolean enable) { this.enableNarrowbandHDForScreenPusher = enable; }
    public boolean isEnableNarrowbandHDForScreenPusher() { return enableNarrowbandHDForScreenPusher; }
    public void setAudioOnly(boolean audioOnly) { this.audioOnly = audioOnly; }
    public boolean isAudioOnly() { return audioOnly; }
    public void setVideoOnly(boolean videoOnly) { this.videoOnly = videoOnly; }
    public boolean isVideoOnly() { return videoOnly; }
    public void setAutoFocus(boolean autoFocus) { this.autoFocus = autoFocus; }
    public boolean isAutoFocus() { return autoFocus; }
    public void setTargetVideoBitrate(int bitrate) { this.targetVideoBitrate = bitrate; }
    public int getTargetVideoBitrate() { return targetVideoBitrate; }
    public void setMinVideoBitrate(int bitrate) { this.minVideoBitrate = bitrate; }
    public int getMinVideoBitrate() { return minVideoBitrate; }
    public void setInitialVideoBitrate(int bitrate) { this.initialVideoBitrate = bitrate; }
    public int getInitialVideoBitrate() { return initialVideoBitrate; }
    public void setAudioBitRate(int bitrate) { this.audioBitRate = bitrate; }
    public int getAudioBitRate() { return audioBitRate; }
    public void setConnectRetryCount(int count) { this.connectRetryCount = count; }
    public int getConnectRetryCount() { return connectRetryCount; }
    public void setConnectRetryInterval(int interval) { this.connectRetryInterval = interval; }
    public int getConnectRetryInterval() { return connectRetryInterval; }
    public void setSendDataTimeout(int timeout) { this.sendDataTimeout = timeout; }
    public int getSendDataTimeout() { return sendDataTimeout; }
}
