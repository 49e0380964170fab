/* Stand-in for libunqlite-android, the native library com.obleren.unqlite loads (an UnQLite build for
 * Android, not served): the jni* methods of UnqliteArray and UnqliteObject, each store a plain file.
 * Every write appends a record (key length, value length or -1 for a removal, key, value) with the
 * strings as UTF-16 units, so NUL and any other char survive; memory keeps only where each value lies.
 * An array starts empty at each open, as its callers add every item again; an object reads its file back.
 * One lock guards every call, and a closed or unknown handle does nothing. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { jchar *key; jint keylen; long off; jint len; } entry;
typedef struct { FILE *file; entry *items, *saved; jint count, cap, nsaved; } store;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static store **stores;
static jlong nstores;

static store *find(jlong h) { return h > 0 && h <= nstores ? stores[h - 1] : NULL; }

static jchar *chars(JNIEnv *env, jstring s, jint *len) {
    *len = (*env)->GetStringLength(env, s);
    jchar *c = malloc(*len * sizeof(jchar) + 1);
    (*env)->GetStringRegion(env, s, 0, *len, c);
    return c;
}

static long append(store *s, const jchar *key, jint keylen, const jchar *value, jint len) {
    jint head[2] = {keylen, len};
    fseek(s->file, 0, SEEK_END);
    long off = ftell(s->file) + sizeof head + keylen * sizeof(jchar);
    fwrite(head, sizeof head, 1, s->file);
    fwrite(key, sizeof(jchar), keylen, s->file);
    fwrite(value, sizeof(jchar), len > 0 ? len : 0, s->file);
    return off;
}

static void put(store *s, jint at, jchar *key, jint keylen, long off, jint len) {
    if (at == s->count) {
        if (s->count == s->cap) s->items = realloc(s->items, (s->cap = s->cap * 2 + 64) * sizeof(entry));
        s->count++;
    } else {
        free(s->items[at].key);
    }
    s->items[at] = (entry){key, keylen, off, len};
}

static void drop(store *s, jint at) {
    free(s->items[at].key);
    memmove(s->items + at, s->items + at + 1, (--s->count - at) * sizeof(entry));
}

static jint lookup(store *s, const jchar *key, jint keylen) {
    for (jint i = 0; i < s->count; i++)
        if (s->items[i].keylen == keylen && !memcmp(s->items[i].key, key, keylen * sizeof(jchar))) return i;
    return -1;
}

static jstring value(JNIEnv *env, store *s, jint at) {
    entry *e = &s->items[at];
    jchar *c = malloc(e->len * sizeof(jchar) + 1);
    fseek(s->file, e->off, SEEK_SET);
    jstring r = (*env)->NewString(env, c, (jsize) fread(c, sizeof(jchar), e->len, s->file));
    free(c);
    return r;
}

static jlong open_store(JNIEnv *env, jstring jpath, int keep) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, keep ? "a+b" : "w+b");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!f) return 0;
    store *s = calloc(1, sizeof(store));
    s->file = f;
    jint head[2];
    while (keep && fread(head, sizeof head, 1, f) == 1) {
        jchar *key = malloc(head[0] * sizeof(jchar) + 1);
        fread(key, sizeof(jchar), head[0], f);
        jint at = lookup(s, key, head[0]);
        if (head[1] < 0) {
            if (at >= 0) drop(s, at);
            free(key);
        } else {
            put(s, at < 0 ? s->count : at, key, head[0], ftell(f), head[1]);
            fseek(f, head[1] * sizeof(jchar), SEEK_CUR);
        }
    }
    pthread_mutex_lock(&lock);
    stores = realloc(stores, ++nstores * sizeof(store *));
    stores[nstores - 1] = s;
    jlong h = nstores;
    pthread_mutex_unlock(&lock);
    return h;
}

static void close_store(jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) {
        fclose(s->file);
        while (s->count) drop(s, s->count - 1);
        free(s->items);
        free(s->saved);
        free(s);
        stores[h - 1] = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_obleren_unqlite_UnqliteArray_jniOpen(JNIEnv *env, jobject thiz, jstring path) {
    return open_store(env, path, 0);
}

JNIEXPORT void JNICALL Java_com_obleren_unqlite_UnqliteArray_jniClose(JNIEnv *env, jobject thiz, jlong h) {
    close_store(h);
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniAdd(JNIEnv *env, jobject thiz, jlong h, jstring data) {
    jint len;
    jchar *c = chars(env, data, &len);
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) put(s, s->count, NULL, 0, append(s, NULL, 0, c, len), len);
    pthread_mutex_unlock(&lock);
    free(c);
    return s ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniSet(JNIEnv *env, jobject thiz, jlong h, jint i, jstring data) {
    jint len;
    jchar *c = chars(env, data, &len);
    pthread_mutex_lock(&lock);
    store *s = find(h);
    int ok = s && i >= 0 && i < s->count;
    if (ok) put(s, i, NULL, 0, append(s, NULL, 0, c, len), len);
    pthread_mutex_unlock(&lock);
    free(c);
    return ok ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_obleren_unqlite_UnqliteArray_jniGet(JNIEnv *env, jobject thiz, jlong h, jint i) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    jstring r = s && i >= 0 && i < s->count ? value(env, s, i) : NULL;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniRemove(JNIEnv *env, jobject thiz, jlong h, jint i) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    int ok = s && i >= 0 && i < s->count;
    if (ok) drop(s, i);
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniClear(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) s->count = 0;
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniSize(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    jint n = s ? s->count : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniCommit(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) fflush(s->file);
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

/* save marks a point that restore goes back to (no point saved: empty) */
JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniSave(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) {
        fflush(s->file);
        s->saved = realloc(s->saved, (s->count + 1) * sizeof(entry));
        memcpy(s->saved, s->items, s->count * sizeof(entry));
        s->nsaved = s->count;
    }
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteArray_jniRestore(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) {
        s->count = 0;
        for (jint i = 0; i < s->nsaved; i++) put(s, i, NULL, 0, s->saved[i].off, s->saved[i].len);
    }
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

JNIEXPORT jlong JNICALL Java_com_obleren_unqlite_UnqliteObject_jniOpen(JNIEnv *env, jobject thiz, jstring path) {
    return open_store(env, path, 1);
}

JNIEXPORT void JNICALL Java_com_obleren_unqlite_UnqliteObject_jniClose(JNIEnv *env, jobject thiz, jlong h) {
    close_store(h);
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteObject_jniSet(JNIEnv *env, jobject thiz, jlong h, jstring jkey, jstring data) {
    jint keylen, len;
    jchar *key = chars(env, jkey, &keylen), *c = chars(env, data, &len);
    pthread_mutex_lock(&lock);
    store *s = find(h);
    if (s) {
        jint at = lookup(s, key, keylen);
        put(s, at < 0 ? s->count : at, key, keylen, append(s, key, keylen, c, len), len);
    } else {
        free(key);
    }
    pthread_mutex_unlock(&lock);
    free(c);
    return s ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_obleren_unqlite_UnqliteObject_jniGet(JNIEnv *env, jobject thiz, jlong h, jstring jkey) {
    jint keylen;
    jchar *key = chars(env, jkey, &keylen);
    pthread_mutex_lock(&lock);
    store *s = find(h);
    jint at = s ? lookup(s, key, keylen) : -1;
    jstring r = at >= 0 ? value(env, s, at) : NULL;
    pthread_mutex_unlock(&lock);
    free(key);
    return r;
}

JNIEXPORT jint JNICALL Java_com_obleren_unqlite_UnqliteObject_jniRemove(JNIEnv *env, jobject thiz, jlong h, jstring jkey) {
    jint keylen;
    jchar *key = chars(env, jkey, &keylen);
    pthread_mutex_lock(&lock);
    store *s = find(h);
    jint at = s ? lookup(s, key, keylen) : -1;
    if (at >= 0) {
        append(s, key, keylen, NULL, -1);
        drop(s, at);
    }
    pthread_mutex_unlock(&lock);
    free(key);
    return at >= 0 ? 0 : -1;
}
