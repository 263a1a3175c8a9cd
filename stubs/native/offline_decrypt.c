/*
 * Stand-in for the module's native "offline-decrypt" library (liboffline-decrypt.so),
 * implemented over OpenSSL 3 (libcrypto) for JVM/Robolectric tests.
 *
 * Provides the JNI natives of com.alipay.android.phone.offlinepay.util.DecryptUtils that the
 * Java code calls:
 *   - sm2SignWithUid   : SM2 signature with SM3 and a distinguishing ID (UID)
 *   - sm2VerifyWithUid : SM2 verification with SM3 and a distinguishing ID (UID)
 *   - createSM2Key     : SM2 key pair creation
 * startDecrypt is not implemented (calling it fails with UnsatisfiedLinkError).
 *
 * Key formats: private key = hex (either case) of the 32-byte scalar; public key = hex of the
 * 64-byte X||Y (65 bytes with a leading 04 is accepted too). The UID is hex of its bytes.
 * Signatures are DER-encoded SEQUENCE { INTEGER r, INTEGER s } as OpenSSL produces them
 * (at most 72 bytes). The "mode" argument is ignored. Nothing is written to stdout/stderr.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *          -o liboffline-decrypt.so offline_decrypt.c -lcrypto
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#include <openssl/bn.h>
#include <openssl/core_names.h>
#include <openssl/ec.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/obj_mac.h>
#include <openssl/param_build.h>

#define SM2_FIELD_LEN 32
#define SM2_MAX_DER_SIG 72

/* ---------- helpers ---------- */

static int hexval(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/*
 * Decodes a Java hex string (either case) into a freshly malloc'd buffer.
 * Returns 1 on success (*out may be a non-NULL zero-length buffer for ""), 0 on failure.
 */
static int jhex_decode(JNIEnv *env, jstring s, unsigned char **out, size_t *outlen)
{
    const char *str;
    size_t n, i;
    unsigned char *buf;
    int ok = 0;

    *out = NULL;
    *outlen = 0;
    if (s == NULL)
        return 0;
    str = (*env)->GetStringUTFChars(env, s, NULL);
    if (str == NULL)
        return 0;
    n = strlen(str);
    if (n % 2 != 0)
        goto done;
    buf = malloc(n / 2 + 1); /* +1: never malloc(0) */
    if (buf == NULL)
        goto done;
    for (i = 0; i < n / 2; i++) {
        int hi = hexval(str[2 * i]), lo = hexval(str[2 * i + 1]);
        if (hi < 0 || lo < 0) {
            free(buf);
            goto done;
        }
        buf[i] = (unsigned char)((hi << 4) | lo);
    }
    *out = buf;
    *outlen = n / 2;
    ok = 1;
done:
    (*env)->ReleaseStringUTFChars(env, s, str);
    return ok;
}

/* Copies a Java byte[] into a malloc'd buffer (non-NULL even when empty). */
static int jbytes_copy(JNIEnv *env, jbyteArray a, unsigned char **out, size_t *outlen)
{
    jsize n;
    unsigned char *buf;

    *out = NULL;
    *outlen = 0;
    if (a == NULL)
        return 0;
    n = (*env)->GetArrayLength(env, a);
    buf = malloc((size_t)n + 1);
    if (buf == NULL)
        return 0;
    if (n > 0)
        (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)buf);
    if ((*env)->ExceptionCheck(env)) {
        free(buf);
        return 0;
    }
    *out = buf;
    *outlen = (size_t)n;
    return 1;
}

/* Builds an SM2 EVP_PKEY from the given params (selection = keypair or public key). */
static EVP_PKEY *pkey_fromdata(OSSL_PARAM_BLD *bld, int selection)
{
    OSSL_PARAM *params = NULL;
    EVP_PKEY_CTX *ctx = NULL;
    EVP_PKEY *pkey = NULL;

    params = OSSL_PARAM_BLD_to_param(bld);
    if (params == NULL)
        goto end;
    ctx = EVP_PKEY_CTX_new_from_name(NULL, "SM2", NULL);
    if (ctx == NULL || EVP_PKEY_fromdata_init(ctx) <= 0
        || EVP_PKEY_fromdata(ctx, &pkey, selection, params) <= 0) {
        EVP_PKEY_free(pkey);
        pkey = NULL;
    }
end:
    EVP_PKEY_CTX_free(ctx);
    OSSL_PARAM_free(params);
    return pkey;
}

/*
 * Private key (big-endian scalar bytes) -> EVP_PKEY holding the scalar and the public point
 * derived from it (Q = d*G). Requires 1 <= d <= n-2 (SM2 needs 1+d invertible mod n).
 */
static EVP_PKEY *sm2_pkey_from_private(const unsigned char *priv, size_t privlen)
{
    EC_GROUP *group = NULL;
    EC_POINT *pub = NULL;
    BIGNUM *d = NULL, *nm1 = NULL;
    BN_CTX *bnctx = NULL;
    OSSL_PARAM_BLD *bld = NULL;
    unsigned char pubbuf[1 + 2 * SM2_FIELD_LEN];
    size_t publen;
    EVP_PKEY *pkey = NULL;

    if (privlen == 0)
        return NULL;
    bnctx = BN_CTX_new();
    group = EC_GROUP_new_by_curve_name(NID_sm2);
    d = BN_bin2bn(priv, (int)privlen, NULL);
    nm1 = BN_new();
    if (bnctx == NULL || group == NULL || d == NULL || nm1 == NULL)
        goto end;
    /* range check: 1 <= d < n-1 */
    if (BN_copy(nm1, EC_GROUP_get0_order(group)) == NULL || !BN_sub_word(nm1, 1))
        goto end;
    if (BN_is_zero(d) || BN_is_negative(d) || BN_cmp(d, nm1) >= 0)
        goto end;

    pub = EC_POINT_new(group);
    if (pub == NULL || !EC_POINT_mul(group, pub, d, NULL, NULL, bnctx))
        goto end;
    publen = EC_POINT_point2oct(group, pub, POINT_CONVERSION_UNCOMPRESSED,
                                pubbuf, sizeof(pubbuf), bnctx);
    if (publen != sizeof(pubbuf))
        goto end;

    bld = OSSL_PARAM_BLD_new();
    if (bld == NULL
        || !OSSL_PARAM_BLD_push_utf8_string(bld, OSSL_PKEY_PARAM_GROUP_NAME, "SM2", 0)
        || !OSSL_PARAM_BLD_push_BN(bld, OSSL_PKEY_PARAM_PRIV_KEY, d)
        || !OSSL_PARAM_BLD_push_octet_string(bld, OSSL_PKEY_PARAM_PUB_KEY, pubbuf, publen))
        goto end;
    pkey = pkey_fromdata(bld, EVP_PKEY_KEYPAIR);
end:
    OSSL_PARAM_BLD_free(bld);
    EC_POINT_free(pub);
    BN_clear_free(d);
    BN_free(nm1);
    EC_GROUP_free(group);
    BN_CTX_free(bnctx);
    return pkey;
}

/* Public key: 64 bytes X||Y, or 65 bytes 04||X||Y. The point is checked to be on the curve. */
static EVP_PKEY *sm2_pkey_from_public(const unsigned char *pubin, size_t publen)
{
    unsigned char pubbuf[1 + 2 * SM2_FIELD_LEN];
    OSSL_PARAM_BLD *bld = NULL;
    EVP_PKEY *pkey = NULL;

    if (publen == 2 * SM2_FIELD_LEN) {
        pubbuf[0] = 0x04;
        memcpy(pubbuf + 1, pubin, publen);
    } else if (publen == 1 + 2 * SM2_FIELD_LEN && pubin[0] == 0x04) {
        memcpy(pubbuf, pubin, publen);
    } else {
        return NULL;
    }
    bld = OSSL_PARAM_BLD_new();
    if (bld == NULL
        || !OSSL_PARAM_BLD_push_utf8_string(bld, OSSL_PKEY_PARAM_GROUP_NAME, "SM2", 0)
        || !OSSL_PARAM_BLD_push_octet_string(bld, OSSL_PKEY_PARAM_PUB_KEY, pubbuf, sizeof(pubbuf)))
        goto end;
    pkey = pkey_fromdata(bld, EVP_PKEY_PUBLIC_KEY);
end:
    OSSL_PARAM_BLD_free(bld);
    return pkey;
}

/*
 * Sets up an EVP_MD_CTX for SM2/SM3 signing (sign != 0) or verification with the given
 * distinguishing ID. Returns NULL on failure.
 */
static EVP_MD_CTX *sm2_md_ctx(EVP_PKEY *pkey, const unsigned char *id, size_t idlen, int sign)
{
    EVP_MD_CTX *mctx = EVP_MD_CTX_new();
    EVP_PKEY_CTX *pctx = NULL;
    int r;

    if (mctx == NULL)
        return NULL;
    if (sign)
        r = EVP_DigestSignInit(mctx, &pctx, EVP_sm3(), NULL, pkey);
    else
        r = EVP_DigestVerifyInit(mctx, &pctx, EVP_sm3(), NULL, pkey);
    /* pctx is owned by mctx; the ID is used when the Z digest is computed on first update */
    if (r <= 0 || pctx == NULL || EVP_PKEY_CTX_set1_id(pctx, id, idlen) <= 0) {
        EVP_MD_CTX_free(mctx);
        return NULL;
    }
    return mctx;
}

/* ---------- JNI natives ---------- */

JNIEXPORT jbyteArray JNICALL
Java_com_alipay_android_phone_offlinepay_util_DecryptUtils_sm2SignWithUid(
    JNIEnv *env, jclass clazz, jstring priKeyHex, jbyteArray data, jint mode, jstring uidHex)
{
    unsigned char *priv = NULL, *uid = NULL, *msg = NULL;
    size_t privlen = 0, uidlen = 0, msglen = 0;
    EVP_PKEY *pkey = NULL;
    EVP_MD_CTX *mctx = NULL;
    unsigned char sig[SM2_MAX_DER_SIG + 16];
    size_t siglen = sizeof(sig);
    jbyteArray result = NULL;

    (void)clazz;
    (void)mode;
    if (!jhex_decode(env, priKeyHex, &priv, &privlen)
        || !jhex_decode(env, uidHex, &uid, &uidlen)
        || !jbytes_copy(env, data, &msg, &msglen))
        goto end;
    pkey = sm2_pkey_from_private(priv, privlen);
    if (pkey == NULL || (size_t)EVP_PKEY_get_size(pkey) > sizeof(sig))
        goto end;
    mctx = sm2_md_ctx(pkey, uid, uidlen, 1);
    if (mctx == NULL || EVP_DigestSign(mctx, sig, &siglen, msg, msglen) <= 0
        || siglen == 0 || siglen > SM2_MAX_DER_SIG)
        goto end;
    result = (*env)->NewByteArray(env, (jsize)siglen);
    if (result != NULL)
        (*env)->SetByteArrayRegion(env, result, 0, (jsize)siglen, (const jbyte *)sig);
end:
    EVP_MD_CTX_free(mctx);
    EVP_PKEY_free(pkey);
    if (priv != NULL) {
        OPENSSL_cleanse(priv, privlen);
        free(priv);
    }
    free(uid);
    free(msg);
    ERR_clear_error();
    return result;
}

JNIEXPORT jint JNICALL
Java_com_alipay_android_phone_offlinepay_util_DecryptUtils_sm2VerifyWithUid(
    JNIEnv *env, jclass clazz, jstring pubKeyHex, jbyteArray data, jbyteArray signature,
    jint mode, jstring uidHex)
{
    unsigned char *pub = NULL, *uid = NULL, *msg = NULL, *sig = NULL;
    size_t publen = 0, uidlen = 0, msglen = 0, siglen = 0;
    EVP_PKEY *pkey = NULL;
    EVP_MD_CTX *mctx = NULL;
    jint result;

    (void)clazz;
    (void)mode;
    if (!jhex_decode(env, pubKeyHex, &pub, &publen)) { result = -2; goto end; }
    if (!jhex_decode(env, uidHex, &uid, &uidlen)) { result = -3; goto end; }
    if (!jbytes_copy(env, data, &msg, &msglen)
        || !jbytes_copy(env, signature, &sig, &siglen)) { result = -4; goto end; }
    pkey = sm2_pkey_from_public(pub, publen);
    if (pkey == NULL) { result = -5; goto end; }
    mctx = sm2_md_ctx(pkey, uid, uidlen, 0);
    if (mctx == NULL) { result = -6; goto end; }
    /* 1 = valid; anything else (bad signature, malformed DER) = invalid */
    result = (EVP_DigestVerify(mctx, sig, siglen, msg, msglen) == 1) ? 1 : 0;
end:
    EVP_MD_CTX_free(mctx);
    EVP_PKEY_free(pkey);
    free(pub);
    free(uid);
    free(msg);
    free(sig);
    ERR_clear_error();
    return result;
}

JNIEXPORT jint JNICALL
Java_com_alipay_android_phone_offlinepay_util_DecryptUtils_createSM2Key(
    JNIEnv *env, jclass clazz, jbyteArray publicKey, jbyteArray privateKey, jintArray lengths)
{
    EVP_PKEY *pkey = NULL;
    BIGNUM *d = NULL, *x = NULL, *y = NULL;
    unsigned char pub[2 * SM2_FIELD_LEN];
    unsigned char priv[SM2_FIELD_LEN];
    jint lens[2] = { 2 * SM2_FIELD_LEN, SM2_FIELD_LEN };
    jint result = -1;

    (void)clazz;
    if (publicKey == NULL || privateKey == NULL || lengths == NULL
        || (*env)->GetArrayLength(env, publicKey) < 2 * SM2_FIELD_LEN
        || (*env)->GetArrayLength(env, privateKey) < SM2_FIELD_LEN
        || (*env)->GetArrayLength(env, lengths) < 2)
        return -1;

    pkey = EVP_PKEY_Q_keygen(NULL, NULL, "SM2");
    if (pkey == NULL
        || !EVP_PKEY_get_bn_param(pkey, OSSL_PKEY_PARAM_PRIV_KEY, &d)
        || !EVP_PKEY_get_bn_param(pkey, OSSL_PKEY_PARAM_EC_PUB_X, &x)
        || !EVP_PKEY_get_bn_param(pkey, OSSL_PKEY_PARAM_EC_PUB_Y, &y)
        || BN_bn2binpad(d, priv, SM2_FIELD_LEN) != SM2_FIELD_LEN
        || BN_bn2binpad(x, pub, SM2_FIELD_LEN) != SM2_FIELD_LEN
        || BN_bn2binpad(y, pub + SM2_FIELD_LEN, SM2_FIELD_LEN) != SM2_FIELD_LEN)
        goto end;

    (*env)->SetByteArrayRegion(env, publicKey, 0, 2 * SM2_FIELD_LEN, (const jbyte *)pub);
    (*env)->SetByteArrayRegion(env, privateKey, 0, SM2_FIELD_LEN, (const jbyte *)priv);
    (*env)->SetIntArrayRegion(env, lengths, 0, 2, lens);
    if (!(*env)->ExceptionCheck(env))
        result = 1;
end:
    OPENSSL_cleanse(priv, sizeof(priv));
    BN_clear_free(d);
    BN_free(x);
    BN_free(y);
    EVP_PKEY_free(pkey);
    ERR_clear_error();
    return result;
}
