/*
 * Builds an android.opengl.EGLContext object around a native context handle passed as a long, but
 * only below API 30; on API 30 and above it returns null without trying. It first inspects
 * EGLContext's declared constructors by reflection, logging them and making them accessible. When
 * the class declares none, it looks at the superclass instead and switches to the long-constructor
 * path. The second step then builds the object through either ReflectiveCall or a declared long
 * constructor. Any exception in either step is logged and swallowed, so callers get null on
 * failure.
 */
package com.alivc.rtc.internal;

import android.opengl.EGLContext;
import android.os.Build;

import com.alivc.rtc.util.AlivcLogger;
import com.aliyun.aio.keep.CalledByNative;

import java.lang.reflect.Constructor;

@CalledByNative
public class AliRtcEGLContext {
    static final String TAG = "AliRtcEGLContext";
    private static final int ACCESSIBLE_SDK_VERSION = 30;

    public static EGLContext createEGLContext(long shareContext){
        EGLContext context = null;

        if (Build.VERSION.SDK_INT < ACCESSIBLE_SDK_VERSION) {
            // Chooses the construction path below: false goes through ReflectiveCall with the
            // boxed handle, true looks up an EGLContext(long) constructor directly.
            boolean isFieldLong = false;
            Class contextClass = null;
            try{
                contextClass = Class.forName("android.opengl.EGLContext");
                if(contextClass != null){
                    AlivcLogger.log(TAG,"context_cassz :" + contextClass + " c:" + contextClass.hashCode());
                    Constructor[] cs = contextClass.getDeclaredConstructors();
                    AlivcLogger.log(TAG,"create func count:" + cs.length);
                    if(cs.length == 0){
                        Class superClass = contextClass.getSuperclass();
                        cs = superClass.getDeclaredConstructors();
                        AlivcLogger.log(TAG,"supert create func count:" + cs.length + " feilds:" + superClass.getDeclaredFields().length);
                        isFieldLong = true;
                    }else{
                        isFieldLong = false;
                    }

                    for(Constructor c:cs){
                        c.setAccessible(true);
                        AlivcLogger.log(TAG,"create func:" + c.toString());
                    }
                }else {
                    AlivcLogger.log(TAG,"context_cassz is null!");
                }
            }catch (Exception exc2){

                AlivcLogger.log(TAG,"get all create  func ex:" + exc2.getMessage());
            }
            try{
                if(!isFieldLong){
                    context = (EGLContext) ReflectiveCall.forClass(EGLContext.class).withArguments(new Object[]{shareContext}).newInstance();
                }else {
                    Constructor constructor = contextClass.getDeclaredConstructor(long.class);
                    constructor.setAccessible(true);
                    context = (EGLContext) constructor.newInstance(shareContext);
                }
            }catch (Exception exc){

                AlivcLogger.log(TAG,"EGLContext create use LONG ex:" + exc.getMessage());
            }
        }
        // Null here means either the API level was 30 or above or construction threw.
        return context;
    }
}
