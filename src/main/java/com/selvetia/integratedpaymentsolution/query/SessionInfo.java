/*
 * Holds a payment session as Gson deserializes it from the session query's JSON, with the provider
 * launch data in sdk.params. The two derived getters reduce that string for a provider.
 * getAlipayOrderInfo keeps only the part after the first '?', and getOctopusUri returns it whole.
 * Both return an empty string when sdk or params is missing or empty.
 */
package com.selvetia.integratedpaymentsolution.query;

import android.text.TextUtils;
import android.util.Log;

public class SessionInfo {

    /**
     * Field names double as JSON keys for Gson, so renaming one changes which value gets filled
     * in.
     */
    public Double amt;
    public String dateTime;
    public String goodsName;
    /**
     * Boxed, so it is null when the response has no amount.
     */
    public String merchantName;
    public String merchantRef;
    public SdkBean sdk;
    public String sessionId;
    public String status;
    public String successUrl;
    public String type;

    /**
     * Nested object holding params, the raw string that the two derived getters parse.
     */
    public static class SdkBean {
        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String params;


    }

    /**
     * This method will remove everything before '?', include '?'
     * @return To retrieve the order info.
     */
    public String getAlipayOrderInfo(){
        // Diagnostic logs at error level showing whether sdk and params are present and what
        // params holds.
        Log.e(SessionInfo.class.getSimpleName(), String.valueOf(sdk == null));
        Log.e(SessionInfo.class.getSimpleName(), String.valueOf(sdk == null || sdk.params == null));
        Log.e(SessionInfo.class.getSimpleName(), String.valueOf(sdk == null ? null : sdk.params));
        if (sdk != null && !TextUtils.isEmpty(sdk.params)){
            // Example: params "pay?a=1&b=2" yields "a=1&b=2"; with no '?' the result is empty, not
            // the whole string.
            int i = sdk.params.indexOf("?");
            if(i == -1){
                return "";
            } else {
                return sdk.params.substring(i+1);
            }
        } else {
            return "";
        }
    }

    /**
     * Unlike getAlipayOrderInfo, passes params through unchanged.
     */
    public String getOctopusUri(){
        if (sdk != null && !TextUtils.isEmpty(sdk.params)){
            return sdk.params;
        } else {
            return "";
        }
    }

    public Double getAmt() {
        return amt;
    }

    public void setAmt(Double amt) {
        this.amt = amt;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantRef() {
        return merchantRef;
    }

    public void setMerchantRef(String merchantRef) {
        this.merchantRef = merchantRef;
    }

    public SdkBean getSdk() {
        return sdk;
    }

    public void setSdk(SdkBean sdk) {
        this.sdk = sdk;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
