/*
 * Stand-in for the game's native library gl2jni: the game engine and renderer are not rebuilt.
 * Each call from GL2JNILib is recorded with its arguments, one line a call, on stderr and in
 * gl2jni.log in the folder that setupdir names (calls before setupdir are written there then).
 * touchended returns 2 (open the website) inside the website button, the top-left 100 x 100 pixels.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define GAME(type, name) JNIEXPORT type JNICALL Java_com_cynotra_fighter_GL2JNILib_##name

static FILE *logFile;
static char pending[4096];

static void record(const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line - 1, format, args);
    va_end(args);
    strcat(line, "\n");
    fputs(line, stderr);
    if (logFile) {
        fputs(line, logFile);
        fflush(logFile);
    } else if (strlen(pending) + strlen(line) < sizeof pending) {
        strcat(pending, line);
    }
}

GAME(void, init)(JNIEnv *env, jclass c) { record("init"); }
GAME(void, resume)(JNIEnv *env, jclass c) { record("resume"); }
GAME(void, pause)(JNIEnv *env, jclass c) { record("pause"); }
GAME(void, setlocalcn)(JNIEnv *env, jclass c) { record("setlocalcn"); }
GAME(void, asset)(JNIEnv *env, jclass c, jobject am) { record("asset %s", am ? "set" : "null"); }
GAME(void, adshow)(JNIEnv *env, jclass c, jint height) { record("adshow %d", height); }
GAME(void, reset)(JNIEnv *env, jclass c, jint w, jint h) { record("reset %d %d", w, h); }
GAME(void, step)(JNIEnv *env, jclass c, jfloat t) { record("step %g", t); }

GAME(void, setrot)(JNIEnv *env, jclass c, jfloat pitch, jfloat yaw, jfloat roll) {
    record("setrot %g %g %g", pitch, yaw, roll);
}

GAME(void, touchbegan)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) {
    record("touchbegan %g %g %d", x, y, id);
}

GAME(void, touchmoved)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) {
    record("touchmoved %g %g %d", x, y, id);
}

GAME(jint, touchended)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint id) {
    record("touchended %g %g %d", x, y, id);
    return x < 100 && y < 100 ? 2 : 0;
}

static void closeLog(void) {
    if (logFile) fclose(logFile);
    logFile = NULL;
}

/* The game ends: the log is closed, and calls wait for the next setupdir. */
GAME(void, clean)(JNIEnv *env, jclass c) {
    record("clean");
    closeLog();
}

GAME(void, setupdir)(JNIEnv *env, jclass c, jstring dir) {
    char name[1024];
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    closeLog();
    record("setupdir %s", path);
    snprintf(name, sizeof name, "%s/gl2jni.log", path);
    (*env)->ReleaseStringUTFChars(env, dir, path);
    logFile = fopen(name, "w");
    if (logFile) {
        fputs(pending, logFile);
        fflush(logFile);
        pending[0] = '\0';
    }
}
