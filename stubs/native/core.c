/*
 * STAND-IN for the sing-box, xray and tun2socks programs the app runs as subprocesses, which this
 * machine does not have. Built for the host by stubs/native/build.sh into target/native/cynotia-core;
 * CorePrograms.install (stubs/com/cynotia/vpn/stubs/CorePrograms.kt) copies it under the three
 * program names. It proxies nothing to the Internet. Its role comes from the name it runs under:
 *  - sing-box / xray ("run -c FILE", "-c FILE", "-config FILE", "--config FILE"): reads the JSON
 *    config, serves SOCKS5 on 127.0.0.1 at the port of the inbound (sing-box "listen_port", xray
 *    "port" inside "inbounds"), checking a username/password when the inbound sets one (sing-box
 *    "username"/"password", xray "user"/"pass"). A CONNECT dials the config's proxy outbound (the
 *    first one: sing-box "server"/"server_port", xray "address"/"port"; the app's relay on loopback
 *    for TCP protocols), is told success only once that dial succeeded, and then pipes bytes both
 *    ways until either side closes. It speaks no VLESS, VMess, Trojan or Shadowsocks: the raw pipe
 *    to the outbound stands in for the protocol, and the CONNECT's target is not sent on. It logs to
 *    stdout and, when the config names one (sing-box log "output", xray log "error"), to that file too.
 *  - tun2socks ("-device fd://N -proxy socks5://HOST:PORT" or "--socks-server-addr HOST:PORT"):
 *    logs its device and proxy and stays up.
 * Every role runs until SIGTERM/SIGINT (then exits 0) or until its parent process dies.
 */
#define _GNU_SOURCE
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <signal.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/prctl.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static volatile sig_atomic_t stop;
static FILE *logfile;
static const char *role = "sing-box";
static char user[256], pass[256], out_host[256], out_port[16];
static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;

static void on_signal(int sig) { (void) sig; stop = 1; }

static void logf_(const char *fmt, ...) {
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    time_t t = time(NULL);
    char ts[32];
    strftime(ts, sizeof ts, "%Y-%m-%d %H:%M:%S", localtime(&t));
    pthread_mutex_lock(&log_lock);
    printf("%s INFO %s: %s\n", ts, role, line);
    fflush(stdout);
    if (logfile) { fprintf(logfile, "%s INFO %s: %s\n", ts, role, line); fflush(logfile); }
    pthread_mutex_unlock(&log_lock);
}

#include "json_value.h"

/* A copy of the array or object that is the value of the first "key", or NULL. */
static char *section(const char *json, const char *key) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(json, pat);
    if (!p || !(p = strpbrk(p + strlen(pat), "[{"))) return NULL;
    int depth = 0, in_str = 0;
    for (const char *q = p; *q; q++) {
        if (in_str) { if (*q == '\\' && q[1]) q++; else if (*q == '"') in_str = 0; continue; }
        if (*q == '"') in_str = 1;
        else if (*q == '[' || *q == '{') depth++;
        else if ((*q == ']' || *q == '}') && --depth == 0) return strndup(p, q - p + 1);
    }
    return NULL;
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    size_t cap = 4096, len = 0, r;
    char *buf = malloc(cap + 1);
    while ((r = fread(buf + len, 1, cap - len, f)) > 0)
        if ((len += r) == cap) buf = realloc(buf, (cap *= 2) + 1);
    buf[len] = 0;
    fclose(f);
    return buf;
}

static int read_n(int fd, unsigned char *b, size_t n) {
    for (size_t got = 0; got < n; ) {
        ssize_t r = read(fd, b + got, n - got);
        if (r <= 0) return -1;
        got += r;
    }
    return 0;
}

/* A TCP connection to the proxy outbound, or -1. */
static int dial_outbound(void) {
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *res;
    if (getaddrinfo(out_host, out_port, &hints, &res)) return -1;
    int s = socket(res->ai_family, SOCK_STREAM | SOCK_CLOEXEC, 0);
    if (s >= 0 && connect(s, res->ai_addr, res->ai_addrlen)) { close(s); s = -1; }
    freeaddrinfo(res);
    return s;
}

/* Copies bytes between a and b both ways until either side closes; returns the bytes moved. */
static long long pipe_both(int a, int b) {
    struct pollfd p[2] = { { a, POLLIN, 0 }, { b, POLLIN, 0 } };
    unsigned char buf[16384];
    long long moved = 0;
    while (!stop && poll(p, 2, 200) >= 0)
        for (int i = 0; i < 2; i++) {
            if (!p[i].revents) continue;
            ssize_t got = read(p[i].fd, buf, sizeof buf);
            if (got <= 0 || write(p[1 - i].fd, buf, got) != got) return moved;
            moved += got;
        }
    return moved;
}

/* One SOCKS5 client (RFC 1928, user/pass auth RFC 1929, CONNECT only). */
static void *client(void *arg) {
    int fd = (int) (long) arg;
    unsigned char b[512];
    int need_auth = user[0] != 0;
    if (read_n(fd, b, 2) || b[0] != 5 || read_n(fd, b + 2, b[1])) goto done;
    int n = b[1], method = 0xFF;
    for (int i = 0; i < n; i++) if (b[2 + i] == (need_auth ? 2 : 0)) method = b[2 + i];
    unsigned char reply[2] = { 5, (unsigned char) method };
    if (write(fd, reply, 2) != 2 || method == 0xFF) goto done;
    if (need_auth) {
        char u[256], p[256];
        if (read_n(fd, b, 2) || read_n(fd, (unsigned char *) u, b[1])) goto done;
        u[b[1]] = 0;
        if (read_n(fd, b, 1) || read_n(fd, (unsigned char *) p, b[0])) goto done;
        p[b[0]] = 0;
        int ok = strcmp(u, user) == 0 && strcmp(p, pass) == 0;
        unsigned char ar[2] = { 1, (unsigned char) (ok ? 0 : 1) };
        if (write(fd, ar, 2) != 2 || !ok) { logf_("socks: authentication failed for %s", u); goto done; }
    }
    if (read_n(fd, b, 4) || b[0] != 5) goto done;
    int cmd = b[1], atyp = b[3];
    char target[300];
    unsigned char a[256];
    if (atyp == 1 && !read_n(fd, a, 4)) inet_ntop(AF_INET, a, target, sizeof target);
    else if (atyp == 4 && !read_n(fd, a, 16)) inet_ntop(AF_INET6, a, target, sizeof target);
    else if (atyp == 3 && !read_n(fd, a, 1) && !read_n(fd, a + 1, a[0])) snprintf(target, sizeof target, "%.*s", a[0], a + 1);
    else goto done;
    if (read_n(fd, b, 2)) goto done;
    int port = b[0] << 8 | b[1];
    struct sockaddr_in local;
    socklen_t len = sizeof local;
    getsockname(fd, (struct sockaddr *) &local, &len);
    logf_("inbound/socks: inbound connection to %s:%d", target, port);
    int up = cmd == 1 ? dial_outbound() : -1;
    if (cmd == 1 && up < 0) logf_("outbound/proxy: dial %s:%s: %s", out_host, out_port, strerror(errno));
    unsigned char r[10] = { 5, (unsigned char) (cmd != 1 ? 7 : up < 0 ? 5 : 0), 0, 1 };
    memcpy(r + 4, &local.sin_addr, 4);
    memcpy(r + 8, &local.sin_port, 2);
    if (write(fd, r, 10) == 10 && up >= 0)
        logf_("inbound/socks: connection to %s:%d closed, %lld bytes", target, port, pipe_both(fd, up));
    if (up >= 0) close(up);
done:
    close(fd);
    return NULL;
}

static int serve_socks(int port) {
    int s = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0), one = 1;
    struct sockaddr_in addr = { .sin_family = AF_INET, .sin_port = htons(port) };
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    setsockopt(s, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (bind(s, (struct sockaddr *) &addr, sizeof addr) || listen(s, 16)) {
        logf_("start inbound/socks: listen tcp 127.0.0.1:%d: %s", port, strerror(errno));
        return 1;
    }
    logf_("inbound/socks[socks-in]: tcp server started at 127.0.0.1:%d", port);
    while (!stop) {
        struct pollfd p = { s, POLLIN, 0 };
        if (poll(&p, 1, 200) <= 0) continue;
        int c = accept4(s, NULL, NULL, SOCK_CLOEXEC);
        if (c < 0) continue;
        pthread_t t;
        if (pthread_create(&t, NULL, client, (void *) (long) c) == 0) pthread_detach(t);
        else close(c);
    }
    close(s);
    return 0;
}

int main(int argc, char **argv) {
    prctl(PR_SET_PDEATHSIG, SIGTERM);
    if (getppid() == 1) return 1;   /* the parent is already gone */
    signal(SIGTERM, on_signal);
    signal(SIGINT, on_signal);
    signal(SIGPIPE, SIG_IGN);
    const char *name = strrchr(argv[0], '/') ? strrchr(argv[0], '/') + 1 : argv[0];
    role = strstr(name, "tun2socks") ? "tun2socks" : strstr(name, "xray") ? "xray" : "sing-box";
    const char *config = NULL, *device = NULL, *proxy = NULL;
    for (int i = 1; i < argc; i++) {
        const char *a = argv[i], *next = i + 1 < argc ? argv[i + 1] : NULL;
        if (!strncmp(a, "-config=", 8) || !strncmp(a, "--config=", 9)) config = strchr(a, '=') + 1;
        else if (next && (!strcmp(a, "-c") || !strcmp(a, "-config") || !strcmp(a, "--config"))) config = argv[++i];
        else if (next && (!strcmp(a, "-device") || !strcmp(a, "--device") || !strcmp(a, "--tunfd"))) device = argv[++i];
        else if (next && (!strcmp(a, "-proxy") || !strcmp(a, "--proxy") || !strcmp(a, "--socks-server-addr"))) proxy = argv[++i];
    }

    if (!strcmp(role, "tun2socks")) {
        if (!proxy) { logf_("usage: tun2socks -device fd://N -proxy socks5://HOST:PORT"); return 1; }
        logf_("[STACK] %s <-> %s", device ? device : "tun://default", proxy);
        while (!stop) pause();
        logf_("received signal, exiting");
        return 0;
    }

    if (!config) { logf_("usage: %s run -c CONFIG", role); return 1; }
    char *json = read_file(config);
    if (!json) { logf_("read config at %s: %s", config, strerror(errno)); return 1; }
    char out[512];
    char *log = section(json, "log"), *inbounds = section(json, "inbounds");
    if (log && (json_value(log, "output", out, sizeof out) || json_value(log, "error", out, sizeof out)))
        logfile = fopen(out, "a");
    char port[16];
    if (!json_value(inbounds, "listen_port", port, sizeof port) && !json_value(inbounds, "port", port, sizeof port)) {
        logf_("no inbound port in %s", config);
        return 1;
    }
    char *outbounds = section(json, "outbounds");
    if (!json_value(outbounds, "server", out_host, sizeof out_host)) json_value(outbounds, "address", out_host, sizeof out_host);
    if (!json_value(outbounds, "server_port", out_port, sizeof out_port)) json_value(outbounds, "port", out_port, sizeof out_port);
    if (!json_value(inbounds, "username", user, sizeof user)) json_value(inbounds, "user", user, sizeof user);
    if (!json_value(inbounds, "password", pass, sizeof pass)) json_value(inbounds, "pass", pass, sizeof pass);
    logf_("%s stand-in started, config %s", role, config);
    int rc = serve_socks(atoi(port));
    logf_(rc ? "exiting after error" : "received signal, exiting");
    return rc;
}
