/*
 * Stand-in for the native theme extractor "theme_extract" behind
 * com.sohu.inputmethod.engine.ThemeExtract. The real library is outside code that cannot be had;
 * this one takes a theme package (.ssf file or .sga asset) to be a ZIP archive and unpacks its
 * stored and deflated entries, with the system's zlib, into the target folder the callers give.
 * The build compiles it into the asset raw/theme_extract, which ThemeExtract copies into the
 * dictionary folder and loads with System.load.
 *
 * Order of use: nativeOpenThemePackage or nativeOpenThemeData, nativeSetTargetPath,
 * nativeBeginExtract, nativeRelease. State lives in statics (all the methods are static).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <zlib.h>

static unsigned char *g_data;
static size_t g_size;
static char g_target[2048];

static unsigned int le16(const unsigned char *p)
{
    return p[0] | (p[1] << 8);
}

static unsigned int le32(const unsigned char *p)
{
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned int) p[3] << 24);
}

/* Offset of the end-of-central-directory record, or -1 when the data is no ZIP archive. */
static long find_end(void)
{
    long i;
    if (g_data == NULL || g_size < 22) return -1;
    for (i = (long) g_size - 22; i >= 0 && i >= (long) g_size - 22 - 65535; i--)
        if (le32(g_data + i) == 0x06054b50) return i;
    return -1;
}

static void release(void)
{
    free(g_data);
    g_data = NULL;
    g_size = 0;
    g_target[0] = 0;
}

static int make_dirs(const char *path)
{
    char tmp[4096];
    char *p;
    struct stat st;
    snprintf(tmp, sizeof(tmp), "%s", path);
    for (p = tmp + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(tmp, 0755);
            *p = '/';
        }
    }
    mkdir(tmp, 0755);
    return stat(tmp, &st) == 0 && S_ISDIR(st.st_mode);
}

static int inflate_to(const unsigned char *src, size_t srcLen, unsigned char *dst, size_t dstLen)
{
    z_stream z;
    int rc;
    memset(&z, 0, sizeof(z));
    if (inflateInit2(&z, -MAX_WBITS) != Z_OK) return 0;
    z.next_in = (Bytef *) src;
    z.avail_in = (uInt) srcLen;
    z.next_out = dst;
    z.avail_out = (uInt) dstLen;
    rc = inflate(&z, Z_FINISH);
    inflateEnd(&z);
    return rc == Z_STREAM_END && z.total_out == dstLen;
}

static int write_file(const char *path, const unsigned char *data, size_t len)
{
    FILE *f = fopen(path, "wb");
    int ok;
    if (f == NULL) return 0;
    ok = len == 0 || fwrite(data, 1, len, f) == len;
    return fclose(f) == 0 && ok;
}

static int extract_all(void)
{
    long end = find_end();
    unsigned int count, i, pos;
    if (end < 0 || g_target[0] == 0 || !make_dirs(g_target)) return 0;
    count = le16(g_data + end + 10);
    pos = le32(g_data + end + 16);
    for (i = 0; i < count; i++) {
        unsigned int method, csize, usize, nameLen, extraLen, commentLen, local, dataPos;
        char name[1024], path[4096];
        unsigned char *out;
        int ok;
        if (pos + 46 > g_size || le32(g_data + pos) != 0x02014b50) return 0;
        method = le16(g_data + pos + 10);
        csize = le32(g_data + pos + 20);
        usize = le32(g_data + pos + 24);
        nameLen = le16(g_data + pos + 28);
        extraLen = le16(g_data + pos + 30);
        commentLen = le16(g_data + pos + 32);
        local = le32(g_data + pos + 42);
        if (nameLen == 0 || nameLen >= sizeof(name) || pos + 46 + nameLen > g_size) return 0;
        memcpy(name, g_data + pos + 46, nameLen);
        name[nameLen] = 0;
        pos += 46 + nameLen + extraLen + commentLen;
        /* names stay inside the target folder */
        if (name[0] == '/' || strstr(name, "..") != NULL) return 0;
        snprintf(path, sizeof(path), "%s/%s", g_target, name);
        if (name[nameLen - 1] == '/') {
            if (!make_dirs(path)) return 0;
            continue;
        }
        {
            char *slash = strrchr(path, '/');
            *slash = 0;
            if (!make_dirs(path)) return 0;
            *slash = '/';
        }
        if (local + 30 > g_size || le32(g_data + local) != 0x04034b50) return 0;
        dataPos = local + 30 + le16(g_data + local + 26) + le16(g_data + local + 28);
        if ((size_t) dataPos + csize > g_size) return 0;
        if (method == 0) {
            if (csize != usize) return 0;
            ok = write_file(path, g_data + dataPos, usize);
        } else if (method == 8) {
            out = (unsigned char *) malloc(usize > 0 ? usize : 1);
            if (out == NULL) return 0;
            ok = inflate_to(g_data + dataPos, csize, out, usize) && write_file(path, out, usize);
            free(out);
        } else {
            ok = 0;
        }
        if (!ok) return 0;
    }
    return 1;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_sohu_inputmethod_engine_ThemeExtract_##name

JNI(jboolean, nativeThemeIsOK)(JNIEnv *env, jclass clazz)
{
    return find_end() >= 0;
}

/* The whole file is read; length and offset are not used (a caller passes the theme size). */
JNI(jboolean, nativeOpenThemePackage)(JNIEnv *env, jclass clazz, jstring fileName, jlong length,
        jlong offset)
{
    const char *name;
    FILE *f;
    long size;
    release();
    if (fileName == NULL) return JNI_FALSE;
    name = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (name == NULL) return JNI_FALSE;
    f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, fileName, name);
    if (f == NULL) return JNI_FALSE;
    if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0) {
        g_data = (unsigned char *) malloc(size);
        if (g_data != NULL && fread(g_data, 1, size, f) == (size_t) size) g_size = size;
    }
    fclose(f);
    if (find_end() < 0) {
        release();
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNI(jboolean, nativeOpenThemeData__Ljava_io_FileDescriptor_2JJIIZ)(JNIEnv *env, jclass clazz,
        jobject fd, jlong length, jlong offset, jint width, jint height, jboolean is3D)
{
    release();
    return JNI_FALSE;
}

JNI(jboolean, nativeOpenThemeData___3BJJJZ)(JNIEnv *env, jclass clazz, jbyteArray data,
        jlong length, jlong offset, jlong themeIdLength, jboolean is3D)
{
    jsize n;
    release();
    if (data == NULL) return JNI_FALSE;
    n = (*env)->GetArrayLength(env, data);
    if (length >= 0 && length < n) n = (jsize) length;
    if (n <= 0) return JNI_FALSE;
    g_data = (unsigned char *) malloc(n);
    if (g_data == NULL) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) g_data);
    g_size = n;
    if (find_end() < 0) {
        release();
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

/* The target is used as given when it lies under base, else it is taken relative to base. */
JNI(jboolean, nativeSetTargetPath)(JNIEnv *env, jclass clazz, jstring base, jstring target)
{
    const char *b, *t;
    size_t bl;
    if (base == NULL || target == NULL) return JNI_FALSE;
    b = (*env)->GetStringUTFChars(env, base, NULL);
    t = (*env)->GetStringUTFChars(env, target, NULL);
    if (b == NULL || t == NULL) return JNI_FALSE;
    bl = strlen(b);
    while (bl > 1 && b[bl - 1] == '/') bl--;
    if (strncmp(t, b, bl) == 0 && (t[bl] == '/' || t[bl] == 0))
        snprintf(g_target, sizeof(g_target), "%s", t);
    else
        snprintf(g_target, sizeof(g_target), "%.*s/%s", (int) bl, b, t[0] == '/' ? t + 1 : t);
    bl = strlen(g_target);
    while (bl > 1 && g_target[bl - 1] == '/') g_target[--bl] = 0;
    (*env)->ReleaseStringUTFChars(env, base, b);
    (*env)->ReleaseStringUTFChars(env, target, t);
    return JNI_TRUE;
}

JNI(jboolean, nativeBeginExtract)(JNIEnv *env, jclass clazz)
{
    return extract_all() ? JNI_TRUE : JNI_FALSE;
}

JNI(void, nativeRelease)(JNIEnv *env, jclass clazz)
{
    release();
}
