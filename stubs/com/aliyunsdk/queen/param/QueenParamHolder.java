// Stand-in for the Queen SDK's parameter helper (com.aliyunsdk.queen.param, not served here): the
// members the plug-in calls.
// One shared QueenParam, made on first use, whose enabled basic-beauty values are written into a
// QueenEngine.
package com.aliyunsdk.queen.param;

import com.aliyun.android.libqueen.QueenEngine;

public class QueenParamHolder {
    private static QueenParam queenParam;

    public static synchronized QueenParam getQueenParam() {
        if (queenParam == null) {
            queenParam = new QueenParam();
        }
        return queenParam;
    }

    public static synchronized void setQueenParam(QueenParam param) {
        queenParam = param;
    }

    public static synchronized void relaseQueenParams() {
        queenParam = null;
    }

    /**
     * This stub writes only basic-beauty values; the real helper also writes its other parameter
     * groups.
     */
    public static void writeParamToEngine(Object engine) {
        QueenEngine queenEngine = (QueenEngine) engine;
        QueenParam.BasicBeautyRecord record = getQueenParam().basicBeautyRecord;
        queenEngine.setBeautyParam("skinBuffing", record.enableSkinBuffing ? record.skinBuffingParam : 0f);
        queenEngine.setBeautyParam("skinSharpen", record.enableSkinBuffing ? record.skinSharpenParam : 0f);
        queenEngine.setBeautyParam("skinWhiting", record.enableSkinWhiting ? record.skinWhitingParam : 0f);
        queenEngine.setBeautyParam("skinRed", record.enableSkinRed ? record.skinRedParam : 0f);
        queenEngine.setBeautyParam("faceBuffing", record.enableFaceBuffing);
    }
}
