/* Part of the native stand-ins (see build.sh): the one JSON value reader that cynotia.c and core.c share. */
#include <stdio.h>
#include <string.h>

/* The string or number value of the first "key" in a JSON text (NULL text: none), copied into out; 0 if absent. */
static int json_value(const char *json, const char *key, char *out, size_t n) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    for (const char *p = json ? strstr(json, pat) : NULL; p; p = strstr(p + 1, pat)) {
        const char *v = p + strlen(pat);
        while (*v == ' ' || *v == '\t' || *v == '\n' || *v == '\r') v++;
        if (*v++ != ':') continue;
        while (*v == ' ' || *v == '\t' || *v == '\n' || *v == '\r') v++;
        size_t i = 0;
        if (*v == '"') for (v++; *v && *v != '"' && i + 1 < n; ) out[i++] = *v++;
        else while ((*v == '-' || (*v >= '0' && *v <= '9')) && i + 1 < n) out[i++] = *v++;
        out[i] = 0;
        if (i) return 1;
    }
    return 0;
}
