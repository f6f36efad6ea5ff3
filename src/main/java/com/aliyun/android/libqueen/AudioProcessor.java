package com.aliyun.android.libqueen;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aliyun.android.libqueen.node.BaseHandle;

/**
 * Captures mono 16-bit microphone audio on a background thread and feeds each chunk to the native
 * engine.
 */
public class AudioProcessor extends BaseHandle {

    private int bufferSizeInBytes;
    private int sampleRateInHz = 44100;
    private Thread mAudioRecordThread;
    private AudioRecord mAudioRecorder;
    private volatile boolean isRecording;

    private AudioProcessor(long engineHandle) {
        this.mEngineHandle = engineHandle;
    }

    private static AudioProcessor mInstance = null;

    /**
     * Keeps a single instance; a different engine handle replaces it once the old one's recorder
     * is stopped and released.
     */
    public static AudioProcessor get(long engineHandle) {
        if (mInstance == null || mInstance.mEngineHandle != engineHandle) {
            if (mInstance != null) {
                mInstance.stopDetect();
            }
            mInstance = new AudioProcessor(engineHandle);
        }
        return mInstance;
    }

    public void startDetect() {
        startRecord();
    }

    public void stopDetect() {
        stopRecord();
    }

    private void readyAudioRecorder() {
        // Each read is 20 ms of samples counted as bytes: 0.02 * 44100 = 882, which holds only 441
        // 16-bit samples. The recorder's own buffer is at least the device's minimum, which is
        // usually larger, or the recorder fails to initialise.
        bufferSizeInBytes = (int)(0.02f * sampleRateInHz);
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSizeInBytes,
                AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
    }

    private void destroyThread() {
        try {
            // Clearing the flag lets the read loop exit on its next check, since interrupt alone
            // does not end a blocking read. The join waits for that, so the recorder is stopped
            // and released only after the loop has stopped using it.
            isRecording = false;
            if (null != mAudioRecordThread
                    && Thread.State.RUNNABLE == mAudioRecordThread.getState()) {
                try {
                    mAudioRecordThread.interrupt();
                } catch (Exception e) {
                    mAudioRecordThread = null;
                }
            }
            if (null != mAudioRecordThread) {
                mAudioRecordThread.join();
            }
            mAudioRecordThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAudioRecordThread = null;
        }
    }

    private void stopRecord() {
        isRecording = false;
        destroyThread();
        if (mAudioRecorder != null) {
            if (mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecorder.stop();
            }
            if (mAudioRecorder != null) {
                mAudioRecorder.release();
            }
            mAudioRecorder = null;
        }
    }

    private void startRecord() {
        isRecording = true;
        // A recorder that failed to initialise is recreated on each start.
        if (mAudioRecorder == null || mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            readyAudioRecorder();
        }
        // A thread left from an earlier start is reused rather than duplicated.
        if (mAudioRecordThread == null) {
            mAudioRecordThread = new Thread(new AudioRecorderRunnable());
            mAudioRecordThread.start();
        }
    }

    public void processAudioData(byte[] recordData, int size, int samplerate, int channel){
        nUpdateInputDataAndRunAlg(mEngineHandle, recordData, size, samplerate, channel);
    }

    private class AudioRecorderRunnable implements Runnable {
        @Override
        public void run() {
            // startRecord has set the flag; setting it here again would undo a stop made before
            // this thread ran, and the join in destroyThread would then wait forever.
            mAudioRecorder.startRecording();
            byte[] buffer = new byte[bufferSizeInBytes];
            // The loop ends when stopRecord clears the flag or the recorder stops recording.
            while(isRecording && mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                int readLen = mAudioRecorder.read(buffer,0,bufferSizeInBytes);
                // readLen may be negative on an AudioRecord error and is passed on unchecked.
                processAudioData(buffer,readLen,sampleRateInHz,1);
            }
        }
    }

    private native void nUpdateInputDataAndRunAlg(long engineHandle, byte[] recordData, int size, int samplerate, int channel);
}
