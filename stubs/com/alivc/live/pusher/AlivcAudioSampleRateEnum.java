// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_16000, AUDIO_SAMPLE_RATE_32000, AUDIO_SAMPLE_RATE_44100, AUDIO_SAMPLE_RATE_48000
}
