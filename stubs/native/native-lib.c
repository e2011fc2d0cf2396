/*
 * Stand-in for the absent native library "native-lib" of app.zenrodor.encrypt.CryptoUtils
 * (System.loadLibrary("native-lib"), native String getKey(Context, int)).
 *
 * No key is written here: getKey derives its string from its arguments, the package name of the
 * given Context and the int argument, with a 64-bit FNV-1a hash stretched by splitmix64 steps into
 * hex digits. With 1 it returns 16 characters (CryptoUtils uses these bytes as AES key and IV);
 * otherwise it returns 10 (CryptoUtils appends 6 characters of the e-mail address to them).
 *
 * Built for the host JVM (Robolectric runs) by the pom: gcc -shared -fPIC -I<jdk>/include
 * -I<jdk>/include/linux -o target/native/libnative-lib.so stubs/native/native-lib.c
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

static uint64_t fnv1a(const char *text, uint64_t hash) {
    for (const unsigned char *p = (const unsigned char *) text; *p; p++) {
        hash ^= *p;
        hash *= 0x100000001b3ULL;
    }
    return hash;
}

static uint64_t splitmix64(uint64_t *state) {
    uint64_t z = (*state += 0x9e3779b97f4a7c15ULL);
    z = (z ^ (z >> 30)) * 0xbf58476d1ce4e5b9ULL;
    z = (z ^ (z >> 27)) * 0x94d049bb133111ebULL;
    return z ^ (z >> 31);
}

JNIEXPORT jstring JNICALL
Java_app_zenrodor_encrypt_CryptoUtils_getKey(JNIEnv *env, jclass clazz, jobject context, jint dataLength) {
    const char *packageName = "";
    jstring packageString = NULL;
    if (context != NULL) {
        jclass contextClass = (*env)->GetObjectClass(env, context);
        jmethodID getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName", "()Ljava/lang/String;");
        if (getPackageName != NULL) {
            packageString = (jstring) (*env)->CallObjectMethod(env, context, getPackageName);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            packageString = NULL;
        }
        if (packageString != NULL) {
            packageName = (*env)->GetStringUTFChars(env, packageString, NULL);
        }
    }

    char mode[16];
    int value = (int) dataLength, n = 0;
    char digits[12];
    unsigned int magnitude = value < 0 ? (unsigned int) (-(long) value) : (unsigned int) value;
    do {
        digits[n++] = (char) ('0' + magnitude % 10);
        magnitude /= 10;
    } while (magnitude > 0 && n < 11);
    int m = 0;
    mode[m++] = ':';
    if (value < 0) {
        mode[m++] = '-';
    }
    while (n > 0) {
        mode[m++] = digits[--n];
    }
    mode[m] = '\0';

    uint64_t state = fnv1a(mode, fnv1a(packageName, 0xcbf29ce484222325ULL));
    if (packageString != NULL) {
        (*env)->ReleaseStringUTFChars(env, packageString, packageName);
    }

    int length = dataLength == 1 ? 16 : 10;
    static const char hex[] = "0123456789abcdef";
    char key[17];
    uint64_t bits = 0;
    for (int i = 0; i < length; i++) {
        if (i % 16 == 0) {
            bits = splitmix64(&state);
        }
        key[i] = hex[bits & 0xf];
        bits >>= 4;
    }
    key[length] = '\0';
    return (*env)->NewStringUTF(env, key);
}
