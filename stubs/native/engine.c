/*
 * Stand-in for the game's native engine (libbombbuds.so), which is not in this repo.
 *
 * It holds no game logic: each native method that the Java side declares only logs its name and
 * its arguments through android.util.Log.d under the tag "Engine", e.g.
 * "nativeTouchDown(10.0, 20.0, 0)", so a run or a test can read what reached the engine.
 */

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define LOG_TAG "Engine"

/* Logs the formatted message. */
static void engine_log(JNIEnv *env, const char *fmt, ...)
{
	char msg[2048];
	va_list args;
	va_start(args, fmt);
	vsnprintf(msg, sizeof msg, fmt, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	if (log == NULL) {
		(*env)->ExceptionClear(env);
		fprintf(stderr, "%s: %s\n", LOG_TAG, msg);
		return;
	}
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	if (d != NULL) {
		jstring tag = (*env)->NewStringUTF(env, LOG_TAG);
		jstring text = (*env)->NewStringUTF(env, msg);
		(*env)->CallStaticIntMethod(env, log, d, tag, text);
		(*env)->DeleteLocalRef(env, tag);
		(*env)->DeleteLocalRef(env, text);
	}
	(*env)->DeleteLocalRef(env, log);
}

/* Java's string conversion of a String: "null" for null. */
static const char *str_get(JNIEnv *env, jstring s)
{
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void str_release(JNIEnv *env, jstring s, const char *chars)
{
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Writes v with the fewest decimals (at least one) that read back as v: 10.0, 2.75, 1.155. */
static const char *fmt_float(char *buf, size_t size, jfloat v)
{
	for (int decimals = 1; decimals <= 9; decimals++) {
		snprintf(buf, size, "%.*f", decimals, (double)v);
		if (strtof(buf, NULL) == v)
			return buf;
	}
	snprintf(buf, size, "%.9g", (double)v);
	return buf;
}

static const char *fmt_bool(jboolean b)
{
	return b ? "true" : "false";
}

/* ---------- com.evvinex.mobile.bombbuds.ad.bombbudsActivity (instance methods) ---------- */

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFacebookConnectCanceled(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFacebookConnectCanceled()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFacebookConnectFailed(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFacebookConnectFailed()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFacebookConnectStart(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFacebookConnectStart()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFacebookConnectSuccess(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFacebookConnectSuccess()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnLoginSuccess(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnLoginSuccess()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnLogoutSuccess(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnLogoutSuccess()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnCloseArcInterface(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnCloseArcInterface()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnStartRegister(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnStartRegister()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFinishRegister(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFinishRegister()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnSuccessfullyShared(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnSuccessfullyShared()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFiledRequest(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFiledRequest()");
}

JNIEXPORT void JNICALL Java_com_evvinex_mobile_bombbuds_ad_bombbudsActivity_nativeOnFailedRegister(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnFailedRegister()");
}

/* ---------- com.dalvaren.sexyappframework.ActivityBase (instance methods) ---------- */

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_ActivityBase_nativeGameCreate(JNIEnv *env, jobject thiz, jstring name, jstring uid)
{
	const char *n = str_get(env, name);
	const char *u = str_get(env, uid);
	engine_log(env, "nativeGameCreate(%s, %s)", n, u);
	str_release(env, name, n);
	str_release(env, uid, u);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_ActivityBase_nativeOnKeyboardHidden(JNIEnv *env, jobject thiz)
{
	engine_log(env, "nativeOnKeyboardHidden()");
}

/* ---------- com.dalvaren.sexyappframework.SexyGLSurfaceView (static methods) ---------- */

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyGLSurfaceView_nativeTouchDown(JNIEnv *env, jclass clazz, jfloat x, jfloat y, jint fingerId)
{
	char xs[32], ys[32];
	engine_log(env, "nativeTouchDown(%s, %s, %d)", fmt_float(xs, sizeof xs, x), fmt_float(ys, sizeof ys, y), (int)fingerId);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyGLSurfaceView_nativeTouchUp(JNIEnv *env, jclass clazz, jfloat x, jfloat y, jint fingerId)
{
	char xs[32], ys[32];
	engine_log(env, "nativeTouchUp(%s, %s, %d)", fmt_float(xs, sizeof xs, x), fmt_float(ys, sizeof ys, y), (int)fingerId);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyGLSurfaceView_nativeTouchMove(JNIEnv *env, jclass clazz, jfloat x, jfloat y, jint fingerId)
{
	char xs[32], ys[32];
	engine_log(env, "nativeTouchMove(%s, %s, %d)", fmt_float(xs, sizeof xs, x), fmt_float(ys, sizeof ys, y), (int)fingerId);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyGLSurfaceView_nativePinchZoom(JNIEnv *env, jclass clazz, jfloat deltaScale, jfloat velocity)
{
	char ss[32], vs[32];
	engine_log(env, "nativePinchZoom(%s, %s)", fmt_float(ss, sizeof ss, deltaScale), fmt_float(vs, sizeof vs, velocity));
}

/* ---------- com.dalvaren.sexyappframework.SexyRenderer (static methods) ---------- */

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeRender(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeRender()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeSurfaceCreated(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeSurfaceCreated()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeSurfaceDestroyed(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeSurfaceDestroyed()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeInit(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeInit()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeResize(JNIEnv *env, jclass clazz, jint w, jint h)
{
	engine_log(env, "nativeResize(%d, %d)", (int)w, (int)h);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeOk(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeOk()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_SexyRenderer_nativeLoop(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeLoop()");
}

/* ---------- com.dalvaren.sexyappframework.FacebookDelegate (static methods) ---------- */

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_FacebookDelegate_nativeFacebookFriend(JNIEnv *env, jclass clazz, jstring uid, jstring name, jboolean usingApp, jstring pic)
{
	const char *u = str_get(env, uid);
	const char *n = str_get(env, name);
	const char *p = str_get(env, pic);
	engine_log(env, "nativeFacebookFriend(%s, %s, %s, %s)", u, n, fmt_bool(usingApp), p);
	str_release(env, uid, u);
	str_release(env, name, n);
	str_release(env, pic, p);
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_FacebookDelegate_nativeFacebookReceivedFriends(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeFacebookReceivedFriends()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_FacebookDelegate_nativeFacebookRequestSent(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeFacebookRequestSent()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_FacebookDelegate_nativeFacebookShareSent(JNIEnv *env, jclass clazz)
{
	engine_log(env, "nativeFacebookShareSent()");
}

JNIEXPORT void JNICALL Java_com_dalvaren_sexyappframework_FacebookDelegate_nativeFacebookLoggedIn(JNIEnv *env, jclass clazz, jstring userId, jstring accessToken, jstring expirationDate, jstring permissions)
{
	const char *u = str_get(env, userId);
	const char *a = str_get(env, accessToken);
	const char *e = str_get(env, expirationDate);
	const char *p = str_get(env, permissions);
	engine_log(env, "nativeFacebookLoggedIn(%s, %s, %s, %s)", u, a, e, p);
	str_release(env, userId, u);
	str_release(env, accessToken, a);
	str_release(env, expirationDate, e);
	str_release(env, permissions, p);
}
