/*
 * Stand-in for the game's native engine (libgame.so). It implements every native method of the
 * Java side, and each one only logs its name and arguments through android.util.Log.i("engine", ...).
 * It runs no Lua and draws nothing; callLuaOnBackPressed answers 0 (Lua did not take the press).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "engine");
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Logs name(argument) for a method that takes one string. */
static void log_string(JNIEnv *env, const char *name, jstring value)
{
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    engine_log(env, "%s(%s)", name, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define COMMON(name) Java_com_bririvan_thelastwar_utils_common_CommonUtils_##name
#define STORE(name) Java_com_bririvan_thelastwar_utils_store_StoreUtils_##name
#define GL(name) Java_com_bririvan_thelastwar_utils_gl_GL2JNILib_##name
#define AUDIO(name) Java_com_bririvan_thelastwar_utils_audio_AudioEngine_##name

JNIEXPORT void JNICALL COMMON(initJNI)(JNIEnv *env, jclass c) { engine_log(env, "CommonUtils.initJNI()"); }
JNIEXPORT void JNICALL COMMON(releaseJNI)(JNIEnv *env, jclass c) { engine_log(env, "CommonUtils.releaseJNI()"); }
JNIEXPORT void JNICALL COMMON(callLuaOnPause)(JNIEnv *env, jclass c) { engine_log(env, "callLuaOnPause()"); }
JNIEXPORT void JNICALL COMMON(callLuaOnResume)(JNIEnv *env, jclass c) { engine_log(env, "callLuaOnResume()"); }

JNIEXPORT jint JNICALL COMMON(callLuaOnBackPressed)(JNIEnv *env, jclass c)
{
    engine_log(env, "callLuaOnBackPressed()");
    return 0;
}

JNIEXPORT void JNICALL COMMON(callLuaOnAlertViewCanceled)(JNIEnv *env, jclass c, jint tag)
{
    engine_log(env, "callLuaOnAlertViewCanceled(%d)", tag);
}

JNIEXPORT void JNICALL STORE(initJNI)(JNIEnv *env, jclass c) { engine_log(env, "StoreUtils.initJNI()"); }
JNIEXPORT void JNICALL STORE(releaseJNI)(JNIEnv *env, jclass c) { engine_log(env, "StoreUtils.releaseJNI()"); }
JNIEXPORT void JNICALL STORE(productDataReceived)(JNIEnv *env, jclass c, jstring data) { log_string(env, "productDataReceived", data); }
JNIEXPORT void JNICALL STORE(transactionConsumed)(JNIEnv *env, jclass c, jstring payload) { log_string(env, "transactionConsumed", payload); }

JNIEXPORT void JNICALL STORE(transactionCompleted)(JNIEnv *env, jclass c, jstring sku, jstring payload)
{
    const char *sku_chars = (*env)->GetStringUTFChars(env, sku, NULL);
    const char *payload_chars = (*env)->GetStringUTFChars(env, payload, NULL);
    engine_log(env, "transactionCompleted(%s, %s)", sku_chars, payload_chars);
    (*env)->ReleaseStringUTFChars(env, payload, payload_chars);
    (*env)->ReleaseStringUTFChars(env, sku, sku_chars);
}

JNIEXPORT void JNICALL STORE(transactionFailed)(JNIEnv *env, jclass c, jboolean cancelled)
{
    engine_log(env, "transactionFailed(%s)", cancelled ? "true" : "false");
}

JNIEXPORT void JNICALL GL(init)(JNIEnv *env, jclass c, jint width, jint height) { engine_log(env, "init(%d, %d)", width, height); }
JNIEXPORT void JNICALL GL(step)(JNIEnv *env, jclass c) { engine_log(env, "step()"); }

JNIEXPORT void JNICALL GL(accelerometerEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    engine_log(env, "accelerometerEvent(%.3f, %.3f, %.3f)", x, y, z);
}

JNIEXPORT void JNICALL AUDIO(pauseAll)(JNIEnv *env, jclass c) { engine_log(env, "pauseAll()"); }
JNIEXPORT void JNICALL AUDIO(resumeAll)(JNIEnv *env, jclass c) { engine_log(env, "resumeAll()"); }
