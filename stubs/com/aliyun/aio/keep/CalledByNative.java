// Stand-in for the Aliyun SDK's keep annotation (not served here): marks what native code calls.
package com.aliyun.aio.keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
