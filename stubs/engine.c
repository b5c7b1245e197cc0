/*
 * Stand-in for the game's native engine library (libdawn2.so), which is not part of this source.
 * Each JNI function that the Kotlin code calls prints one line, its name and its arguments, through
 * Java's System.out, so that a run shows and a test can capture what the engine received. It does
 * nothing more: no rendering, no game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_velrivel_CRCThreeCompleteResponseFalseUniformSingleton_##name

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* A Java string as modified UTF-8 in buf, or "null". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

#define S(s, buf) str(env, s, buf, sizeof buf)

static void touch(JNIEnv *env, const char *name, jint idx, jfloat x, jfloat y) {
    say(env, "%s %d %g %g", name, idx, x, y);
}

void FN(CLightSNSOnlyChildSeek)(JNIEnv *env, jclass c, jint idx, jfloat x, jfloat y) {
    touch(env, "CLightSNSOnlyChildSeek", idx, x, y);
}

void FN(CFilterColorUserAlbumRedis)(JNIEnv *env, jclass c, jint idx, jfloat x, jfloat y) {
    touch(env, "CFilterColorUserAlbumRedis", idx, x, y);
}

void FN(CPAppVBIBJsonButtonBattery)(JNIEnv *env, jclass c, jint idx, jfloat x, jfloat y) {
    touch(env, "CPAppVBIBJsonButtonBattery", idx, x, y);
}

void FN(CPAlbumPackThriftArgvBashWriteSign)(JNIEnv *env, jclass c) { say(env, "CPAlbumPackThriftArgvBashWriteSign"); }
void FN(CPToGitAmbientValueCurrent)(JNIEnv *env, jclass c) { say(env, "CPToGitAmbientValueCurrent"); }
void FN(CPHeightHeaderProtobufRunTask)(JNIEnv *env, jclass c) { say(env, "CPHeightHeaderProtobufRunTask"); }
void FN(CPXProjIndexKeyRectClose)(JNIEnv *env, jclass c) { say(env, "CPXProjIndexKeyRectClose"); }
void FN(CRCLeaderboardBufferOtherLeaderboardLive)(JNIEnv *env, jclass c) { say(env, "CRCLeaderboardBufferOtherLeaderboardLive"); }
void FN(CScreenTranslateRotAssertX86)(JNIEnv *env, jclass c) { say(env, "CScreenTranslateRotAssertX86"); }
void FN(CWarningPoolLeakSafeTrue)(JNIEnv *env, jclass c) { say(env, "CWarningPoolLeakSafeTrue"); }

void FN(CRCPowerSecondMirrorLiveBattery)(JNIEnv *env, jclass c, jint keyCode) {
    say(env, "CRCPowerSecondMirrorLiveBattery %d", keyCode);
}

void FN(CPContextOfRotateSecondTinyTinyUpDepth)(JNIEnv *env, jclass c, jint joystick, jint enable) {
    say(env, "CPContextOfRotateSecondTinyTinyUpDepth %d %d", joystick, enable);
}

void FN(CWndVector3DBMirrorDocActivity)(JNIEnv *env, jclass c, jint joystick, jint code, jint state) {
    say(env, "CWndVector3DBMirrorDocActivity %d %d %d", joystick, code, state);
}

void FN(CRCRangeIntLibDogDategram)(JNIEnv *env, jclass c, jint joystick, jfloat lx, jfloat ly, jfloat rx, jfloat ry) {
    say(env, "CRCRangeIntLibDogDategram %d %g %g %g %g", joystick, lx, ly, rx, ry);
}

void FN(CPCloudShellWallAppRotatePathBugLock)(JNIEnv *env, jclass c, jstring product) {
    char p[512];
    say(env, "CPCloudShellWallAppRotatePathBugLock %s", S(product, p));
}

void FN(CPTagsHoldCastBufferLevel)(JNIEnv *env, jclass c, jstring name, jstring value) {
    char n[512], v[1024];
    say(env, "CPTagsHoldCastBufferLevel %s %s", S(name, n), S(value, v));
}

void FN(CRCPowerSpaceProtoNetworkTaskEngineTimer)(JNIEnv *env, jclass c, jstring name, jstring channel) {
    char n[512], ch[512];
    say(env, "CRCPowerSpaceProtoNetworkTaskEngineTimer %s %s", S(name, n), S(channel, ch));
}

void FN(CPPointerRootStationRayTiny)(JNIEnv *env, jclass c, jstring msg, jstring channel, jint param) {
    char m[1024], ch[512];
    say(env, "CPPointerRootStationRayTiny %s %s %d", S(msg, m), S(channel, ch), param);
}

void FN(CRCAchievementShortAssertElunaContext)(JNIEnv *env, jclass c, jstring product, jstring name, jstring price) {
    char p[512], n[512], pr[128];
    say(env, "CRCAchievementShortAssertElunaContext %s %s %s", S(product, p), S(name, n), S(price, pr));
}

void FN(CPMergeParseAudioOfMapPriceWallDriver)(JNIEnv *env, jclass c, jstring product, jstring order, jstring acc,
                                              jint zone, jint user, jstring sign1, jstring sign2) {
    char p[512], o[512], a[256], s1[256], s2[256];
    say(env, "CPMergeParseAudioOfMapPriceWallDriver %s %s %s %d %d %s %s", S(product, p), S(order, o), S(acc, a),
        zone, user, S(sign1, s1), S(sign2, s2));
}

void FN(CPOpacityGlslCeuiUpTouch)(JNIEnv *env, jclass c, jstring model, jstring deviceID, jobject assets,
                                 jint width, jint height, jfloat density, jstring language, jstring rootPath,
                                 jstring docPath, jstring cachePath, jstring obbFile, jstring channel,
                                 jint soundFrequency, jboolean hdMode) {
    char m[256], d[256], l[64], r[1024], doc[1024], cache[1024], obb[1024], ch[64];
    say(env, "CPOpacityGlslCeuiUpTouch %s %s %s %d %d %g %s %s %s %s %s %s %d %s", S(model, m), S(deviceID, d),
        assets ? "assets" : "null", width, height, density, S(language, l), S(rootPath, r), S(docPath, doc),
        S(cachePath, cache), S(obbFile, obb), S(channel, ch), soundFrequency, hdMode ? "true" : "false");
}
