/* Stand-in for the app's native library imageViewLibrary (not in the repository). The real one returns the
 * database keys; this one returns the empty string for both calls: no key, no decoder. The sample databases
 * ship unencrypted, which an empty key opens. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_jaldevio_dictionary_persian_MainActivity_getimageviewOne(JNIEnv *env, jobject self, jstring key) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_jaldevio_dictionary_persian_MainActivity_getimageviewTwo(JNIEnv *env, jobject self, jstring key) {
    return (*env)->NewStringUTF(env, "");
}
