// Stand-in for the Queen SDK's parameter helper (com.aliyunsdk.queen.param, not served here): the
// members the plug-in calls.
package com.aliyunsdk.queen.param;

public class QueenParam {
    public final BasicBeautyRecord basicBeautyRecord = new BasicBeautyRecord();

    public static class BasicBeautyRecord {
        public boolean enableSkinBuffing;
        public boolean enableSkinWhiting;
        public boolean enableSkinRed;
        public boolean enableFaceBuffing;
        public float skinBuffingParam;
        public float skinWhitingParam;
        public float skinRedParam;
        public float skinSharpenParam;
    }
}
