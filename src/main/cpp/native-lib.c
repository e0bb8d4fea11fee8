/* The AES values that ActivityAddmoney.encryptAndEncode uses; the recharge server holds the same three. */
#include <jni.h>

/* the IV: 16 characters */
JNIEXPORT jstring JNICALL Java_com_mobile_androidapprecharge_ActivityAddmoney_fromData(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "R7c2Lq9Xw4Tz1Mb8");
}

/* the password */
JNIEXPORT jstring JNICALL Java_com_mobile_androidapprecharge_ActivityAddmoney_fromData2(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "AddMoney@Wallet#2026");
}

/* the salt */
JNIEXPORT jstring JNICALL Java_com_mobile_androidapprecharge_ActivityAddmoney_fromData3(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "recharge-salt-07");
}
