/* Stand-in for the Cocos2d-x game engine's native library (libcocos2dcpp.so): it exports only
 * AppActivity.gameLogin and prints the account and token the SDK's login handed to the game. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_quadania_zhengtumf_AppActivity_gameLogin(JNIEnv *env, jclass cls,
        jstring account, jstring token) {
    const char *a = (*env)->GetStringUTFChars(env, account, NULL);
    const char *t = (*env)->GetStringUTFChars(env, token, NULL);
    printf("gameLogin account=%s token=%s\n", a, t);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, account, a);
    (*env)->ReleaseStringUTFChars(env, token, t);
}
