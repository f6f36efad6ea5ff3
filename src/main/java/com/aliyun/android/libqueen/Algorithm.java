/*
 * Wraps one native detection algorithm, addressed by engine handle, id and name, and forwards
 * register and unregister calls to native code. It also reads the algInfo string, a list of
 * '&'-separated key=value pairs. Its enableAudioDetect entry starts or stops microphone detection
 * in the AudioProcessor for the same engine handle, so setAlgInfo must come before registering for
 * that entry to apply.
 */
package com.aliyun.android.libqueen;

public class Algorithm {
    public static final String TAG = "Algorithm";
    private long mEngineHandle;
    private String mName;
    private int mAlgId;
    private String mAlgInfo;

    public Algorithm(long handle, String name, int algorithmId) {
        this.mEngineHandle = handle;
        this.mName = name;
        this.mAlgId = algorithmId;
    }

    /**
     * A handle of 0 marks the object unusable; register and unregister both check this first and
     * throw IllegalStateException.
     */
    private void checkState() {
        if (!isValid()) {
            throw new IllegalStateException("queen Sticker is illegal state");
        }
    }

    public void registerAlgCallBack(OnAlgDetectListener alg_listener) {
        checkState();
        nRegisterAlgCallBack(mEngineHandle, mAlgId, alg_listener, mName, mAlgInfo);
        // Starts or stops audio detection from the current algInfo; with no enableAudioDetect
        // entry, the recorder is left as it is.
        processAlgConfigInfo();
    }

    public void unRegisterAlgCallBack() {
        checkState();
        nUnRegisterAlgCallBack(mEngineHandle, mAlgId, mName);
        // Rewrites the flag to 0 first, so the following call always stops audio detection, then
        // puts the caller's info back so that registering again follows it.
        String algInfo = mAlgInfo;
        disableAlgConfigInfo();
        processAlgConfigInfo();
        mAlgInfo = algInfo;
    }

    /**
     * Rewrites each pair containing enableAudioDetect to key=0, keeps the other pairs and adds '&'
     * after every pair; for example, enableAudioDetect=1&mode=2 becomes
     * enableAudioDetect=0&mode=2&.
     */
    private void disableAlgConfigInfo(){
        if(mAlgInfo != null){
            String[] algInfos = mAlgInfo.split("&");
            StringBuffer newAlgInfo = new StringBuffer();
            for(String algInfo :algInfos){
                if(algInfo.contains("enableAudioDetect")){
                    String[] tmpValue = algInfo.split("=");
                    newAlgInfo.append(tmpValue[0]).append("=").append(0);
                }else{
                    newAlgInfo.append(algInfo);
                }
                newAlgInfo.append("&");
            }
            mAlgInfo = newAlgInfo.toString();
        }
    }

    private void processAlgConfigInfo(){
        if(mAlgInfo == null || !mAlgInfo.contains("enableAudioDetect")){
            return;
        }
        String[] algInfos = mAlgInfo.split("&");
        boolean enableAudioDetect = false;
        for(String algInfo :algInfos){
            if(algInfo.contains("enableAudioDetect")){
                String[] values = algInfo.split("=");
                if(values.length > 1){
                    // The first matching pair that has a value decides: only exactly 1 enables
                    // detection, and a non-numeric value throws NumberFormatException. If no
                    // matching pair has a value, detection is stopped.
                    enableAudioDetect = Integer.valueOf(values[1]) == 1;
                    break;
                }
            }
        }
        if(enableAudioDetect){
            AudioProcessor.get(getEngineHandle()).startDetect();
        }else{
            AudioProcessor.get(getEngineHandle()).stopDetect();
        }
    }

    private native int nRegisterAlgCallBack(long engineHandle, int algId, OnAlgDetectListener listener, String param, String algInfo);

    private native int nUnRegisterAlgCallBack(long engineHandle, int algId, String param);

    public boolean isValid() {
        return mEngineHandle != 0;
    }

    public String getAlgInfo() {
        return mAlgInfo;
    }

    public void setAlgInfo(String mAlgInfo) {
        this.mAlgInfo = mAlgInfo;
    }

    public long getEngineHandle() {
        return mEngineHandle;
    }

    public String getName() {
        return mName;
    }

    public interface OnAlgDetectListener {
        int onAlgDetectFinish(int model, Object detected);
    }
}
