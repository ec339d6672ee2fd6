/*
 * STAND-IN for libcynotia.so, the app's native VPN kernel, which this machine does not have.
 * Built for the host by stubs/native/build.sh into target/native/libcynotia.so so that
 * com.cynotia.vpn.CynotiaKernel's real JNI calls run under Robolectric. It is not the kernel: it
 * tunnels nothing. It implements exactly the natives CynotiaKernel declares, in a simple form:
 *  - init(json) / initURI(uri) keep the config in a handle slot (handle 0 = rejected config) and
 *    take the active server "host:port" and transport from it;
 *  - start() runs a worker thread that posts CONNECTING then CONNECTED to the listener
 *    (CynotiaEvent codes, JSON data; ERROR when the config names no server), reads packets from the TUN fd given by setTunFd (counted as
 *    upload) and posts STATS once a second; stop() ends it and posts DISCONNECTED;
 *  - getStats() is JSON with CynotiaStats' field names; ping() times a TCP connect to the server;
 *  - genKey()/genPSK() are 32 random bytes in base64 (the key clamped as an X25519 private key).
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

/* com.cynotia.vpn.CynotiaEvent */
enum { EV_CONNECTING = 0, EV_CONNECTED = 1, EV_DISCONNECTED = 2, EV_ERROR = 3, EV_STATS = 4,
       EV_RECONNECTING = 5, EV_SERVER_CHANGED = 6, EV_LOG = 7 };
enum { ST_IDLE, ST_CONNECTING, ST_CONNECTED };
static const char *STATE_NAMES[] = { "idle", "connecting", "connected" };

#define MAX_KERNELS 1024   /* handles are never freed: CynotiaKernel has no release call */
typedef struct {
    int used;
    char *config;
    char host[256];
    int port;
    char transport[32];
    int tun_fd;                 /* our dup of the fd given to setTunFd, -1 if none */
    jobject listener, protect;  /* global refs */
    int bypass_count;
    char log_level[16];
    volatile int state, running;
    pthread_t worker;
    int has_worker;
    long long up, down, up_speed, down_speed, latency;
    struct timespec connected_at;
} kernel_t;

static kernel_t kernels[MAX_KERNELS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

static kernel_t *get(jlong handle) {
    if (handle < 1 || handle > MAX_KERNELS || !kernels[handle - 1].used) return NULL;
    return &kernels[handle - 1];
}

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* JSON string with quotes and backslashes escaped (enough for host names and messages). */
static void json_str(char *out, size_t n, const char *s) {
    size_t j = 0;
    if (n < 3) return;
    out[j++] = '"';
    for (; *s && j + 3 < n; s++) {
        if (*s == '"' || *s == '\\') out[j++] = '\\';
        out[j++] = (*s == '\n' || *s == '\r') ? ' ' : *s;
    }
    out[j++] = '"';
    out[j] = 0;
}

#include "json_value.h"

static void post(JNIEnv *env, kernel_t *k, int event, const char *data) {
    pthread_mutex_lock(&lock);
    jobject l = k->listener ? (*env)->NewLocalRef(env, k->listener) : NULL;
    pthread_mutex_unlock(&lock);
    if (!l) return;
    jclass c = (*env)->GetObjectClass(env, l);
    jmethodID m = (*env)->GetMethodID(env, c, "onEvent", "(ILjava/lang/String;)V");
    if (m) {
        jstring d = str(env, data);
        (*env)->CallVoidMethod(env, l, m, (jint) event, d);
        (*env)->DeleteLocalRef(env, d);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, l);
}

static void server_of(kernel_t *k, char *out, size_t n) {
    if (k->host[0]) snprintf(out, n, "%s:%d", k->host, k->port);
    else out[0] = 0;
}

static void stats_json(kernel_t *k, char *out, size_t n) {
    char server[300], js[320], jt[80];
    server_of(k, server, sizeof server);
    json_str(js, sizeof js, server);
    json_str(jt, sizeof jt, k->transport);
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    long long secs = k->state == ST_CONNECTED ?
        ((now.tv_sec - k->connected_at.tv_sec) * 1000LL +
         (now.tv_nsec - k->connected_at.tv_nsec) / 1000000) / 1000 : 0;
    snprintf(out, n, "{\"totalUpload\":%lld,\"totalDownload\":%lld,\"uploadSpeed\":%lld,"
             "\"downloadSpeed\":%lld,\"latencyMs\":%lld,\"activeServer\":%s,\"transport\":%s,"
             "\"connectedSecs\":%lld}", k->up, k->down, k->up_speed, k->down_speed, k->latency,
             js, jt, secs);
}

static void server_event(kernel_t *k, char *out, size_t n) {
    char server[300], js[320], jt[80];
    server_of(k, server, sizeof server);
    json_str(js, sizeof js, server);
    json_str(jt, sizeof jt, k->transport);
    snprintf(out, n, "{\"server\":%s,\"transport\":%s}", js, jt);
}

static void *worker(void *arg) {
    kernel_t *k = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    char buf[2048];
    server_event(k, buf, sizeof buf);
    post(env, k, EV_CONNECTING, buf);
    if (!k->host[0]) {   /* nothing to connect to */
        k->state = ST_IDLE;
        k->running = 0;
        post(env, k, EV_ERROR, "{\"message\":\"no server in config\"}");
        (*vm)->DetachCurrentThread(vm);
        return NULL;
    }
    clock_gettime(CLOCK_MONOTONIC, &k->connected_at);
    k->state = ST_CONNECTED;
    post(env, k, EV_CONNECTED, buf);
    long long last_up = k->up, last_down = k->down;
    struct timespec tick;
    clock_gettime(CLOCK_MONOTONIC, &tick);
    while (k->running) {
        /* Packets the system routes into the TUN are what the kernel would send upstream. */
        if (k->tun_fd >= 0) {
            struct pollfd p = { k->tun_fd, POLLIN, 0 };
            ssize_t r = poll(&p, 1, 100) > 0 ? read(k->tun_fd, buf, sizeof buf) : 0;
            if (r > 0) k->up += r;
            else usleep(50 * 1000);   /* a regular file at EOF polls readable */
        } else {
            usleep(100 * 1000);
        }
        struct timespec now;
        clock_gettime(CLOCK_MONOTONIC, &now);
        if ((now.tv_sec - tick.tv_sec) * 1000LL + (now.tv_nsec - tick.tv_nsec) / 1000000 >= 1000 && k->running) {
            tick = now;
            k->up_speed = k->up - last_up;
            k->down_speed = k->down - last_down;
            last_up = k->up;
            last_down = k->down;
            stats_json(k, buf, sizeof buf);
            post(env, k, EV_STATS, buf);
        }
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_cynotia_vpn_CynotiaKernel_##name

FN(jstring, nativeVersion)(JNIEnv *env, jclass c) {
    (void) c;
    return str(env, "cynotia-stub 0.1 (host stand-in, no tunnel)");
}

static jlong new_kernel(char *config) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_KERNELS; i++) {
        if (kernels[i].used) continue;
        kernel_t *k = &kernels[i];
        memset(k, 0, sizeof *k);
        k->used = 1;
        k->config = config;
        k->tun_fd = -1;
        strcpy(k->log_level, "info");
        pthread_mutex_unlock(&lock);
        return i + 1;
    }
    pthread_mutex_unlock(&lock);
    free(config);
    return 0;
}

FN(jlong, nativeInit)(JNIEnv *env, jclass c, jstring json) {
    (void) c;
    char *cfg = dup_jstring(env, json);
    const char *p = cfg;
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    if (*p != '{') { free(cfg); return 0; }
    jlong h = new_kernel(cfg);
    kernel_t *k = get(h);
    if (!k) return 0;
    char v[32] = "";
    if (!json_value(cfg, "server", k->host, sizeof k->host) &&
        !json_value(cfg, "address", k->host, sizeof k->host))
        json_value(cfg, "host", k->host, sizeof k->host);
    if (json_value(cfg, "server_port", v, sizeof v) || json_value(cfg, "port", v, sizeof v))
        k->port = atoi(v);
    if (!json_value(cfg, "transport", k->transport, sizeof k->transport) &&
        !json_value(cfg, "network", k->transport, sizeof k->transport))
        strcpy(k->transport, "tcp");
    return h;
}

/* scheme://[userinfo@]host[:port][/path][?query][#fragment]; transport = query type= or scheme */
FN(jlong, nativeInitURI)(JNIEnv *env, jclass c, jstring uri) {
    (void) c;
    char *u = dup_jstring(env, uri);
    char *sep = strstr(u, "://");
    if (!sep || sep == u) { free(u); return 0; }
    jlong h = new_kernel(u);
    kernel_t *k = get(h);
    if (!k) return 0;
    char *a = sep + 3, *end = a + strcspn(a, "/?#");
    char *at = memchr(a, '@', end - a);
    for (char *q = at; q; q = memchr(q + 1, '@', end - q - 1)) at = q;
    if (at) a = at + 1;
    char *hs = a, *he;
    if (*a == '[') { hs = a + 1; he = memchr(hs, ']', end - hs); if (!he) he = end; }
    else { he = memchr(a, ':', end - a); if (!he) he = end; }
    snprintf(k->host, sizeof k->host, "%.*s", (int) (he - hs), hs);
    char *colon = memchr(he, ':', end - he);
    k->port = colon ? atoi(colon + 1) : 443;
    char *type = strstr(u, "type=");
    if (type && (type[-1] == '?' || type[-1] == '&'))
        snprintf(k->transport, sizeof k->transport, "%.*s", (int) strcspn(type + 5, "&#"), type + 5);
    else
        snprintf(k->transport, sizeof k->transport, "%.*s", (int) (sep - u), u);
    return h;
}

FN(jint, nativeStart)(JNIEnv *env, jclass c, jlong handle) {
    (void) env; (void) c;
    kernel_t *k = get(handle);
    if (!k) return -1;
    if (k->running) return -2;
    k->running = 1;
    k->state = ST_CONNECTING;
    k->up = k->down = k->up_speed = k->down_speed = 0;
    if (pthread_create(&k->worker, NULL, worker, k) != 0) {
        k->running = 0;
        k->state = ST_IDLE;
        return -3;
    }
    k->has_worker = 1;
    return 0;
}

FN(void, nativeStop)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    kernel_t *k = get(handle);
    if (!k || !k->has_worker) return;
    k->running = 0;
    if (pthread_equal(pthread_self(), k->worker)) pthread_detach(k->worker);
    else pthread_join(k->worker, NULL);
    k->has_worker = 0;
    k->state = ST_IDLE;
    if (k->tun_fd >= 0) { close(k->tun_fd); k->tun_fd = -1; }
    post(env, k, EV_DISCONNECTED, "{\"reason\":\"stopped\"}");
}

FN(jstring, nativeGetStats)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    kernel_t *k = get(handle);
    char buf[1024];
    if (!k) return str(env, "{}");
    stats_json(k, buf, sizeof buf);
    return str(env, buf);
}

FN(void, nativeSetTunFd)(JNIEnv *env, jclass c, jlong handle, jint fd) {
    (void) env; (void) c;
    kernel_t *k = get(handle);
    if (!k) return;
    int old = k->tun_fd;
    k->tun_fd = fd >= 0 ? fcntl(fd, F_DUPFD_CLOEXEC, 0) : -1;
    if (old >= 0) close(old);
}

/* Milliseconds for a TCP connect to the server, -1 when it fails or times out. */
static long long tcp_ping(kernel_t *k, long long timeout_ms) {
    char port[16];
    struct addrinfo hints = { 0 }, *ai;
    if (!k->host[0]) return -1;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", k->port);
    if (getaddrinfo(k->host, port, &hints, &ai) != 0) return -1;
    struct timespec t0, t1;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    long long ms = -1;
    int s = socket(ai->ai_family, SOCK_STREAM | SOCK_NONBLOCK | SOCK_CLOEXEC, 0);
    if (s >= 0) {
        int r = connect(s, ai->ai_addr, ai->ai_addrlen);
        if (r != 0 && errno == EINPROGRESS) {
            struct pollfd p = { s, POLLOUT, 0 };
            int err = 0;
            socklen_t len = sizeof err;
            r = (poll(&p, 1, (int) timeout_ms) == 1 &&
                 getsockopt(s, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) ? 0 : -1;
        }
        clock_gettime(CLOCK_MONOTONIC, &t1);
        if (r == 0) ms = (t1.tv_sec - t0.tv_sec) * 1000LL + (t1.tv_nsec - t0.tv_nsec) / 1000000;
        close(s);
    }
    freeaddrinfo(ai);
    return ms;
}

FN(jlong, nativePing)(JNIEnv *env, jclass c, jlong handle, jlong timeout_ms) {
    (void) env; (void) c;
    kernel_t *k = get(handle);
    if (!k) return -1;
    long long ms = tcp_ping(k, timeout_ms);
    if (ms >= 0) k->latency = ms;
    return ms;
}

FN(jstring, nativeTestServers)(JNIEnv *env, jclass c, jlong handle, jlong timeout_ms) {
    (void) c;
    kernel_t *k = get(handle);
    char server[300], js[320], buf[512];
    if (!k || !k->host[0]) return str(env, "[]");
    server_of(k, server, sizeof server);
    json_str(js, sizeof js, server);
    snprintf(buf, sizeof buf, "[{\"server\":%s,\"latencyMs\":%lld}]", js, tcp_ping(k, timeout_ms));
    return str(env, buf);
}

FN(jstring, nativeGetActiveServer)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    kernel_t *k = get(handle);
    char server[300] = "";
    if (k) server_of(k, server, sizeof server);
    return str(env, server);
}

static jstring random_b64(JNIEnv *env, int clamp) {
    static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    unsigned char k[33] = { 0 };
    char out[48];
    int fd = open("/dev/urandom", O_RDONLY | O_CLOEXEC);
    if (fd < 0 || read(fd, k, 32) != 32) { if (fd >= 0) close(fd); return str(env, ""); }
    close(fd);
    if (clamp) { k[0] &= 248; k[31] &= 127; k[31] |= 64; }
    int j = 0;
    for (int i = 0; i < 33; i += 3) {
        unsigned v = k[i] << 16 | k[i + 1] << 8 | k[i + 2];
        out[j++] = B64[v >> 18 & 63];
        out[j++] = B64[v >> 12 & 63];
        out[j++] = i + 1 < 32 ? B64[v >> 6 & 63] : '=';
        out[j++] = i + 2 < 32 ? B64[v & 63] : '=';
    }
    out[j] = 0;
    return str(env, out);
}

FN(jstring, nativeGenKey)(JNIEnv *env, jclass c) { (void) c; return random_b64(env, 1); }
FN(jstring, nativeGenPSK)(JNIEnv *env, jclass c) { (void) c; return random_b64(env, 0); }

static void set_ref(JNIEnv *env, jobject *slot, jobject value) {
    jobject ref = value ? (*env)->NewGlobalRef(env, value) : NULL;
    pthread_mutex_lock(&lock);
    jobject old = *slot;
    *slot = ref;
    pthread_mutex_unlock(&lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
}

FN(void, nativeSetListener)(JNIEnv *env, jclass c, jlong handle, jobject listener) {
    (void) c;
    kernel_t *k = get(handle);
    if (k) set_ref(env, &k->listener, listener);
}

/* Kept only: this stand-in opens no sockets of its own to protect while connected. */
FN(void, nativeSetProtect)(JNIEnv *env, jclass c, jlong handle, jobject callback) {
    (void) c;
    kernel_t *k = get(handle);
    if (k) set_ref(env, &k->protect, callback);
}

/* Counts the strings of the JSON array. */
FN(void, nativeSetBypassApps)(JNIEnv *env, jclass c, jlong handle, jstring json) {
    (void) c;
    kernel_t *k = get(handle);
    if (!k) return;
    char *j = dup_jstring(env, json);
    int quotes = 0;
    for (char *p = j; *p; p++) if (*p == '"' && (p == j || p[-1] != '\\')) quotes++;
    k->bypass_count = quotes / 2;
    free(j);
}

/* A connected kernel re-establishes its upstream on the new network. */
FN(void, nativeNetworkChanged)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    kernel_t *k = get(handle);
    if (!k || k->state != ST_CONNECTED) return;
    char buf[1024];
    server_event(k, buf, sizeof buf);
    post(env, k, EV_RECONNECTING, buf);
    post(env, k, EV_CONNECTED, buf);
}

FN(void, nativeSetLogLevel)(JNIEnv *env, jclass c, jlong handle, jstring level) {
    (void) c;
    kernel_t *k = get(handle);
    if (!k) return;
    char *l = dup_jstring(env, level);
    snprintf(k->log_level, sizeof k->log_level, "%s", l);
    free(l);
    char msg[128], jm[160], buf[256];
    snprintf(msg, sizeof msg, "log level set to %s", k->log_level);
    json_str(jm, sizeof jm, msg);
    snprintf(buf, sizeof buf, "{\"level\":\"info\",\"message\":%s}", jm);
    post(env, k, EV_LOG, buf);
}

FN(jstring, nativeStatus)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    kernel_t *k = get(handle);
    char server[300], js[320], jl[40], buf[700];
    if (!k) return str(env, "{\"state\":\"invalid\"}");
    server_of(k, server, sizeof server);
    json_str(js, sizeof js, server);
    json_str(jl, sizeof jl, k->log_level);
    snprintf(buf, sizeof buf, "{\"state\":\"%s\",\"server\":%s,\"tun\":%s,\"bypassApps\":%d,"
             "\"logLevel\":%s}", STATE_NAMES[k->state], js, k->tun_fd >= 0 ? "true" : "false",
             k->bypass_count, jl);
    return str(env, buf);
}

FN(jboolean, nativeIsConnected)(JNIEnv *env, jclass c, jlong handle) {
    (void) env; (void) c;
    kernel_t *k = get(handle);
    return k && k->state == ST_CONNECTED ? JNI_TRUE : JNI_FALSE;
}
