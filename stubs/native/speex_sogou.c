/*
 * Stand-in for the native voice encoder "speex_sogou" behind
 * com.sohu.inputmethod.voice.encode.SpeexIMEInterface. The real library is outside code that cannot
 * be had; this one hands the work to the system's libspeex (Debian libspeex-dev). The build
 * compiles it into the asset raw/speex_sogou, which SpeexIMEInterface copies into the dictionary
 * folder and loads with System.load.
 *
 * "Speech" is narrow band (8 kHz, 160 samples a frame), "Multimedia" is wide band (16 kHz, 320
 * samples a frame). Every frame is written as the same number of bytes, so destSize() tells the
 * callers exactly how many bytes encoding gives. The dsp calls pass the audio through unchanged.
 * State lives in statics: the Java side is a singleton.
 */
#include <jni.h>
#include <string.h>
#include <speex/speex.h>

#define MAX_FRAME 640
#define MAX_FRAME_BYTES 256

typedef struct {
    void *enc;
    void *dec;
    SpeexBits encBits;
    SpeexBits decBits;
    int frameSize;   /* samples a frame */
    int frameBytes;  /* bytes an encoded frame */
} Band;

static Band g_speech, g_multimedia;
static int g_open;

static int band_open(Band *b, const SpeexMode *mode, int quality)
{
    spx_int16_t silence[MAX_FRAME];
    char out[MAX_FRAME_BYTES];
    b->enc = speex_encoder_init(mode);
    b->dec = speex_decoder_init(mode);
    if (b->enc == NULL || b->dec == NULL) return -1;
    speex_encoder_ctl(b->enc, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(b->enc, SPEEX_GET_FRAME_SIZE, &b->frameSize);
    speex_bits_init(&b->encBits);
    speex_bits_init(&b->decBits);
    /* constant bit rate: one encoded frame tells the size of all */
    memset(silence, 0, sizeof(silence));
    speex_bits_reset(&b->encBits);
    speex_encode_int(b->enc, silence, &b->encBits);
    b->frameBytes = speex_bits_write(&b->encBits, out, sizeof(out));
    /* start both ends afresh after the probe frame */
    speex_encoder_destroy(b->enc);
    b->enc = speex_encoder_init(mode);
    speex_encoder_ctl(b->enc, SPEEX_SET_QUALITY, &quality);
    return 0;
}

static void band_close(Band *b)
{
    if (b->enc != NULL) {
        speex_encoder_destroy(b->enc);
        speex_bits_destroy(&b->encBits);
    }
    if (b->dec != NULL) {
        speex_decoder_destroy(b->dec);
        speex_bits_destroy(&b->decBits);
    }
    memset(b, 0, sizeof(*b));
}

static int encode(JNIEnv *env, Band *b, jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
    spx_int16_t pcm[MAX_FRAME];
    char frame[MAX_FRAME_BYTES];
    jint inLen, outLen, written = 0;
    if (b->enc == NULL || lin == NULL || encoded == NULL || offset < 0 || size < 0) return 0;
    inLen = (*env)->GetArrayLength(env, lin);
    outLen = (*env)->GetArrayLength(env, encoded);
    if (offset + size > inLen) size = inLen - offset;
    while (size >= b->frameSize && written + b->frameBytes <= outLen) {
        int n;
        (*env)->GetShortArrayRegion(env, lin, offset, b->frameSize, (jshort *) pcm);
        speex_bits_reset(&b->encBits);
        speex_encode_int(b->enc, pcm, &b->encBits);
        n = speex_bits_write(&b->encBits, frame, b->frameBytes);
        if (n < b->frameBytes) memset(frame + n, 0, b->frameBytes - n);
        (*env)->SetByteArrayRegion(env, encoded, written, b->frameBytes, (jbyte *) frame);
        written += b->frameBytes;
        offset += b->frameSize;
        size -= b->frameSize;
    }
    return written;
}

static int decode(JNIEnv *env, Band *b, jbyteArray encoded, jshortArray decoded, jint encLen)
{
    char frame[MAX_FRAME_BYTES];
    spx_int16_t pcm[MAX_FRAME];
    jint inLen, outLen, pos = 0, samples = 0;
    if (b->dec == NULL || encoded == NULL || decoded == NULL) return 0;
    inLen = (*env)->GetArrayLength(env, encoded);
    outLen = (*env)->GetArrayLength(env, decoded);
    if (encLen > inLen) encLen = inLen;
    while (pos + b->frameBytes <= encLen && samples + b->frameSize <= outLen) {
        (*env)->GetByteArrayRegion(env, encoded, pos, b->frameBytes, (jbyte *) frame);
        speex_bits_read_from(&b->decBits, frame, b->frameBytes);
        if (speex_decode_int(b->dec, &b->decBits, pcm) != 0) break;
        (*env)->SetShortArrayRegion(env, decoded, samples, b->frameSize, (jshort *) pcm);
        samples += b->frameSize;
        pos += b->frameBytes;
    }
    return samples;
}

#define JNI(ret, name) \
    JNIEXPORT ret JNICALL Java_com_sohu_inputmethod_voice_encode_SpeexIMEInterface_##name

/* Called as open(speech quality, band, multimedia quality, channels). */
JNI(jint, open)(JNIEnv *env, jobject thiz, jint speechQuality, jint band, jint multimediaQuality,
        jint channels)
{
    if (g_open) return 0;
    if (band_open(&g_speech, &speex_nb_mode, speechQuality) != 0
            || band_open(&g_multimedia, &speex_wb_mode, multimediaQuality) != 0) {
        band_close(&g_speech);
        band_close(&g_multimedia);
        return -1;
    }
    g_open = 1;
    return 0;
}

JNI(void, close)(JNIEnv *env, jobject thiz)
{
    band_close(&g_speech);
    band_close(&g_multimedia);
    g_open = 0;
}

JNI(jint, getEncFrameSizeSpeech)(JNIEnv *env, jobject thiz)
{
    return g_speech.frameSize;
}

JNI(jint, getEncFrameSizeMultimedia)(JNIEnv *env, jobject thiz)
{
    return g_multimedia.frameSize;
}

JNI(jint, getDecFrameSizeSpeech)(JNIEnv *env, jobject thiz)
{
    return g_speech.frameBytes;
}

JNI(jint, getDecFrameSizeMultimedia)(JNIEnv *env, jobject thiz)
{
    return g_multimedia.frameBytes;
}

JNI(jint, encodeSpeech)(JNIEnv *env, jobject thiz, jshortArray lin, jint offset, jbyteArray encoded,
        jint size)
{
    return encode(env, &g_speech, lin, offset, encoded, size);
}

JNI(jint, encodeMultimedia)(JNIEnv *env, jobject thiz, jshortArray lin, jint offset,
        jbyteArray encoded, jint size)
{
    return encode(env, &g_multimedia, lin, offset, encoded, size);
}

JNI(jint, decodeSpeech)(JNIEnv *env, jobject thiz, jbyteArray encoded, jshortArray decoded,
        jint length)
{
    return decode(env, &g_speech, encoded, decoded, length);
}

JNI(jint, decodeMultimedia)(JNIEnv *env, jobject thiz, jbyteArray encoded, jshortArray decoded,
        jint length)
{
    return decode(env, &g_multimedia, encoded, decoded, length);
}

/* Encoded size of sourceSize samples: narrow band when narrow is 1, wide band otherwise. */
JNI(jint, destSize)(JNIEnv *env, jobject thiz, jint narrow, jint sourceSize)
{
    Band *b = narrow ? &g_speech : &g_multimedia;
    if (b->frameSize <= 0 || sourceSize <= 0) return 0;
    return (sourceSize / b->frameSize) * b->frameBytes;
}

JNI(jint, dspOpen)(JNIEnv *env, jobject thiz, jint wideBand)
{
    return 0;
}

JNI(void, dspClose)(JNIEnv *env, jobject thiz) {}

JNI(jint, dspDestSize)(JNIEnv *env, jobject thiz, jint dataLengthRead, jint bufferLeft)
{
    return dataLengthRead;
}

JNI(jint, dspPreprocess)(JNIEnv *env, jobject thiz, jshortArray in, jshortArray out)
{
    jint n;
    jshort *buf;
    if (in == NULL || out == NULL) return 0;
    n = (*env)->GetArrayLength(env, in);
    if ((*env)->GetArrayLength(env, out) < n) n = (*env)->GetArrayLength(env, out);
    buf = (*env)->GetShortArrayElements(env, in, NULL);
    if (buf == NULL) return 0;
    (*env)->SetShortArrayRegion(env, out, 0, n, buf);
    (*env)->ReleaseShortArrayElements(env, in, buf, JNI_ABORT);
    return n;
}
