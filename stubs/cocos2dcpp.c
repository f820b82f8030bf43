/* Stand-in for the game's native library libcocos2dcpp.so (the cocos2d-x C++ side).
 * One JNI function per native method of org.cocos2dx.cpp.AppActivity; each only logs
 * its name and arguments through android.util.Log with the tag "cocos2dcpp".
 * The game itself is not written. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...) {
    char message[512];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

/* Width and height from a JPEG's start-of-frame header, as the game's image loader reads them. */
static void jpegSize(const unsigned char *p, jsize len, int *width, int *height) {
    jsize i = 2;
    *width = *height = -1;
    while (i + 9 <= len && p[i] == 0xFF) {
        unsigned char marker = p[i + 1];
        int segment = (p[i + 2] << 8) | p[i + 3];
        if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
            *height = (p[i + 5] << 8) | p[i + 6];
            *width = (p[i + 7] << 8) | p[i + 8];
            return;
        }
        i += 2 + segment;
    }
}

#define INT_CALL(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_##name(JNIEnv *env, jobject self, jint value) { \
        logCall(env, #name ": %d", value); \
    }
#define VOID_CALL(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_##name(JNIEnv *env, jobject self) { \
        logCall(env, #name); \
    }

INT_CALL(captureIsFailedWithError)
INT_CALL(tweetSuccess)
INT_CALL(fbSuccess)
INT_CALL(LINESuccess)
INT_CALL(getCurrentLocationResultError)
VOID_CALL(onTupInterstitialView)
VOID_CALL(onTupBannerView)
VOID_CALL(finishMaioAd)

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_reflectImage(
        JNIEnv *env, jobject self, jbyteArray data, jint dataStrlen, jint dataWidth, jint dataHeight) {
    int width, height;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jpegSize((const unsigned char *) bytes, len, &width, &height);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    logCall(env, "reflectImage: %d bytes %dx%d, jpeg %dx%d", dataStrlen, dataWidth, dataHeight, width, height);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_updateGyroParams(
        JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) {
    logCall(env, "updateGyroParams: %f %f %f", x, y, z);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_getCurrentLocationResult(
        JNIEnv *env, jobject self, jstring addressInfo) {
    const char *address = (*env)->GetStringUTFChars(env, addressInfo, NULL);
    logCall(env, "getCurrentLocationResult: %s", address);
    (*env)->ReleaseStringUTFChars(env, addressInfo, address);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_finishPurchase(
        JNIEnv *env, jobject self, jboolean success, jstring productId) {
    const char *sku = (*env)->GetStringUTFChars(env, productId, NULL);
    logCall(env, "finishPurchase: %s %s", success ? "true" : "false", sku);
    (*env)->ReleaseStringUTFChars(env, productId, sku);
}
