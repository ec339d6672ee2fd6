#!/bin/bash
# Builds the native stand-ins of stubs/native for the machine the build runs on (x86_64 or arm64):
#   OUT/libcynotia.so  - JNI stand-in for the app's kernel library (cynotia.c)
#   OUT/cynotia-core   - stand-in for the sing-box, xray and tun2socks programs (core.c)
# Usage: build.sh OUT [JAVA_HOME]; run by Maven (exec-maven-plugin, generate-test-resources).
set -euo pipefail
OUT=$1
JH=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
SRC=$(dirname "$0")
mkdir -p "$OUT"
cc -O2 -Wall -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libcynotia.so" "$SRC/cynotia.c" -lpthread
cc -O2 -Wall -o "$OUT/cynotia-core" "$SRC/core.c" -lpthread
