/*
 * Stand-in for the vendor's native library "slog" (loaded by alsc.saas.pos.android.pos.NativeApi).
 * Implements only the natives the app calls: nativeInit, nativeSetBasicInfo, setPrintSlsLog and
 * nativeWriteLog. Each record is appended as one JSON line to <workSpace>/slog.jsonl of the
 * target(s) its usage selects (bit 1: first config, bit 2: second config). Keys are never kept.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>

#define TARGETS 2
#define BASICS 10

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *workspace[TARGETS], *service_name[TARGETS], *log_store[TARGETS];
static char *basic[BASICS];
static int echo;
static const char *basic_keys[BASICS] = {"shop_id", "shop_name", "brand_id", "brand_name", "store_id",
                                         "store_shop_id", "device_id", "device_model", "version_code", "version_name"};

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static char *config_string(JNIEnv *env, jobject config, const char *getter) {
    jclass cls = (*env)->GetObjectClass(env, config);
    jmethodID m = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/String;");
    if (m == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jstring value = (jstring) (*env)->CallObjectMethod(env, config, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return dup_jstring(env, value);
}

static void mkdirs(const char *path) {
    char buf[4096];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') { *p = 0; mkdir(buf, 0755); *p = '/'; }
    }
    mkdir(buf, 0755);
}

static void put_json_string(FILE *f, const char *s) {
    fputc('"', f);
    for (const unsigned char *p = (const unsigned char *) (s ? s : ""); *p; p++) {
        if (*p == '"' || *p == '\\') fprintf(f, "\\%c", *p);
        else if (*p < 0x20) fprintf(f, "\\u%04x", *p);
        else fputc(*p, f);
    }
    fputc('"', f);
}

JNIEXPORT void JNICALL Java_alsc_saas_pos_android_pos_NativeApi_nativeInit(JNIEnv *env, jclass cls, jobject main, jobject backup) {
    jobject configs[TARGETS] = {main, backup};
    pthread_mutex_lock(&lock);
    for (int i = 0; i < TARGETS; i++) {
        free(workspace[i]); free(service_name[i]); free(log_store[i]);
        workspace[i] = service_name[i] = log_store[i] = NULL;
        if (configs[i] == NULL) continue;
        workspace[i] = config_string(env, configs[i], "getWorkSpace");
        service_name[i] = config_string(env, configs[i], "getName");
        log_store[i] = config_string(env, configs[i], "getLogStore");
        if (workspace[i] != NULL) mkdirs(workspace[i]);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_alsc_saas_pos_android_pos_NativeApi_nativeSetBasicInfo(JNIEnv *env, jclass cls,
        jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8, jstring a9) {
    jstring values[BASICS] = {a0, a1, a2, a3, a4, a5, a6, a7, a8, a9};
    pthread_mutex_lock(&lock);
    for (int i = 0; i < BASICS; i++) {
        free(basic[i]);
        basic[i] = dup_jstring(env, values[i]);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_alsc_saas_pos_android_pos_NativeApi_setPrintSlsLog(JNIEnv *env, jclass cls, jboolean enable) {
    pthread_mutex_lock(&lock);
    echo = enable;
    pthread_mutex_unlock(&lock);
}

static void write_record(FILE *f, long long time, int usage, int target, const char **names, char **values, int count,
                         const jboolean *flags, const char **flag_names, char **line_keys, int line_key_count) {
    fprintf(f, "{\"time\":%lld,\"usage\":%d,\"service_name\":", time, usage);
    put_json_string(f, target >= 0 ? service_name[target] : "");
    fputs(",\"log_store\":", f);
    put_json_string(f, target >= 0 ? log_store[target] : "");
    for (int i = 0; i < BASICS; i++) {
        fprintf(f, ",\"%s\":", basic_keys[i]);
        put_json_string(f, basic[i]);
    }
    for (int i = 0; i < count; i++) {
        fprintf(f, ",\"%s\":", names[i]);
        put_json_string(f, values[i]);
    }
    for (int i = 0; i < 4; i++) fprintf(f, ",\"%s\":%s", flag_names[i], flags[i] ? "true" : "false");
    fputs(",\"line_keys\":[", f);
    for (int i = 0; i < line_key_count; i++) {
        if (i) fputc(',', f);
        put_json_string(f, line_keys[i]);
    }
    fputs("]}\n", f);
    fflush(f);
}

JNIEXPORT void JNICALL Java_alsc_saas_pos_android_pos_NativeApi_nativeWriteLog(JNIEnv *env, jclass cls, jint mlevel,
        jstring biz_action, jstring biz_category, jstring biz_property, jstring biz_extra1, jstring biz_extra2,
        jstring rt, jstring trace_id, jstring content, jstring log_level, jstring status, jstring err_code,
        jstring err_message, jboolean over, jboolean use_moniter_content, jboolean custom_rt,
        jboolean write_to_local, jobjectArray line_keys) {
    static const char *names[] = {"biz_action", "biz_category", "biz_property", "biz_extra1", "biz_extra2", "rt",
                                  "trace_id", "content", "log_level", "status", "err_code", "err_message"};
    static const char *flag_names[] = {"over", "use_moniter_content", "custom_rt", "is_sls_log_write_to_local"};
    jstring strings[] = {biz_action, biz_category, biz_property, biz_extra1, biz_extra2, rt,
                         trace_id, content, log_level, status, err_code, err_message};
    const int count = sizeof strings / sizeof strings[0];
    jboolean flags[] = {over, use_moniter_content, custom_rt, write_to_local};
    char *values[sizeof strings / sizeof strings[0]];
    for (int i = 0; i < count; i++) values[i] = dup_jstring(env, strings[i]);
    int key_count = line_keys ? (*env)->GetArrayLength(env, line_keys) : 0;
    char **keys = calloc(key_count > 0 ? key_count : 1, sizeof(char *));
    for (int i = 0; i < key_count; i++)
        keys[i] = dup_jstring(env, (jstring) (*env)->GetObjectArrayElement(env, line_keys, i));
    struct timeval tv;
    gettimeofday(&tv, NULL);
    long long now = (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;

    pthread_mutex_lock(&lock);
    for (int target = 0; target < TARGETS; target++) {
        if (!(mlevel & (1 << target)) || workspace[target] == NULL) continue;
        char path[4096];
        snprintf(path, sizeof path, "%s/slog.jsonl", workspace[target]);
        FILE *f = fopen(path, "a");
        if (f == NULL) continue;
        write_record(f, now, mlevel, target, names, values, count, flags, flag_names, keys, key_count);
        fclose(f);
    }
    if (echo) write_record(stdout, now, mlevel, -1, names, values, count, flags, flag_names, keys, key_count);
    pthread_mutex_unlock(&lock);

    for (int i = 0; i < count; i++) free(values[i]);
    for (int i = 0; i < key_count; i++) free(keys[i]);
    free(keys);
}
