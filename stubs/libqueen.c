/* Stand-in for the native Queen engine library (libqueen, a renderer, not rebuilt here): the three
 * native methods that Algorithm and AudioProcessor declare. They accept their calls and do nothing. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_aliyun_android_libqueen_Algorithm_nRegisterAlgCallBack(
        JNIEnv *env, jobject self, jlong engine, jint algId, jobject listener, jstring param, jstring algInfo) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_aliyun_android_libqueen_Algorithm_nUnRegisterAlgCallBack(
        JNIEnv *env, jobject self, jlong engine, jint algId, jstring param) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_AudioProcessor_nUpdateInputDataAndRunAlg(
        JNIEnv *env, jobject self, jlong engine, jbyteArray data, jint size, jint sampleRate, jint channel) {
}
