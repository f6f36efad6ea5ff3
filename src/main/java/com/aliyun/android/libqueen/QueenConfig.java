/*
 * Plain mutable settings for the engine: QueenEffectorPro4AIO fills a fresh instance, from
 * defaults or copied from the aio config, and passes it to the QueenEngine constructor.
 */
package com.aliyun.android.libqueen;

public class QueenConfig {

    public int countryCode = 0;

    public String licenseKey = null; // queen license key
    public String licenseFile = null; // queen license file

    public String cachePath = null;  // queen cache文件夹
    public int licenseVer = 0;
    public boolean withContext = false;
    public boolean withNewGlThread = false;
    public boolean toScreen = false;
    public String resDir = null;

    public boolean enableStats = true;  //queen 使用统计
    public boolean enableDebugLog = false;
    public boolean enableCacheLog = true;
    public String logDirPath = null; // queen 内部打印的debug日志的文件夹
    public boolean enableCrashReport = true; // 是否启动queen 本地dump

    public String extraInfo = null;

    /**
     * A positive value is set by init together with withContext.
     */
    public long shareGlContext = 0;

    public int algInputMode = 0;

}
