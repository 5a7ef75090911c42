/* Stand-in for the app's native-lib: gives SplashActivity the URLs of the local stand-in server, taken from settings. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define URL_SIZE 2048

/*
 * Settings: the Java system property if set, else the environment variable.
 *   bca.api.base.url / BCA_API_BASE_URL  config API base URL  (default http://127.0.0.1:<port>/)
 *   bca.catalog.url  / BCA_CATALOG_URL   animation catalogue  (default http://127.0.0.1:<port>/animations/catalog.json)
 *   bca.server.port  / BCA_SERVER_PORT   stand-in server port (default 8787)
 */
static int readSetting(JNIEnv *env, const char *property, const char *variable, char *out, size_t size) {
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    if (systemClass != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, systemClass, "getProperty",
                                                          "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, property);
        jstring value = getProperty != NULL && key != NULL
                ? (jstring) (*env)->CallStaticObjectMethod(env, systemClass, getProperty, key) : NULL;
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            value = NULL;
        }
        if (value != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
            snprintf(out, size, "%s", chars);
            (*env)->ReleaseStringUTFChars(env, value, chars);
            if (out[0] != '\0') {
                return 1;
            }
        }
    }
    const char *variableValue = getenv(variable);
    if (variableValue != NULL && variableValue[0] != '\0') {
        snprintf(out, size, "%s", variableValue);
        return 1;
    }
    return 0;
}

static void serverUrl(JNIEnv *env, const char *path, char *out, size_t size) {
    char port[32];
    if (!readSetting(env, "bca.server.port", "BCA_SERVER_PORT", port, sizeof(port))) {
        snprintf(port, sizeof(port), "8787");
    }
    snprintf(out, size, "http://127.0.0.1:%s/%s", port, path);
}

/* Standard Base64 with '=' padding, the form android.util.Base64.decode(..., DEFAULT) reads. */
static void base64Encode(const char *text, char *out) {
    static const char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const unsigned char *in = (const unsigned char *) text;
    size_t length = strlen(text);
    size_t o = 0;
    for (size_t i = 0; i < length; i += 3) {
        unsigned int block = in[i] << 16;
        if (i + 1 < length) block |= in[i + 1] << 8;
        if (i + 2 < length) block |= in[i + 2];
        out[o++] = alphabet[(block >> 18) & 63];
        out[o++] = alphabet[(block >> 12) & 63];
        out[o++] = i + 1 < length ? alphabet[(block >> 6) & 63] : '=';
        out[o++] = i + 2 < length ? alphabet[block & 63] : '=';
    }
    out[o] = '\0';
}

/* Config API base URL in the form ApiManager.storeDecodedSetting reads: each Base64 character at an odd index. */
JNIEXPORT jstring JNICALL
Java_com_lanvovan_newapps_Activities_1FBL_SplashActivity_baseURL(JNIEnv *env, jclass clazz) {
    char url[URL_SIZE];
    char encoded[URL_SIZE * 2];
    char spread[URL_SIZE * 4];
    if (!readSetting(env, "bca.api.base.url", "BCA_API_BASE_URL", url, sizeof(url))) {
        serverUrl(env, "", url, sizeof(url));
    }
    base64Encode(url, encoded);
    size_t o = 0;
    for (size_t i = 0; encoded[i] != '\0'; i++) {
        spread[o++] = '.';
        spread[o++] = encoded[i];
    }
    spread[o] = '\0';
    return (*env)->NewStringUTF(env, spread);
}

/* Animation catalogue URL in the form SplashActivity.decodeAndStoreBase64 reads: Base64. */
JNIEXPORT jstring JNICALL
Java_com_lanvovan_newapps_Activities_1FBL_SplashActivity_stringFromJNIstr1final(JNIEnv *env, jobject thiz) {
    char url[URL_SIZE];
    char encoded[URL_SIZE * 2];
    if (!readSetting(env, "bca.catalog.url", "BCA_CATALOG_URL", url, sizeof(url))) {
        serverUrl(env, "animations/catalog.json", url, sizeof(url));
    }
    base64Encode(url, encoded);
    return (*env)->NewStringUTF(env, encoded);
}
