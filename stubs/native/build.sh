#!/usr/bin/env bash
# Builds the native stand-ins (sogouime, speex_sogou, theme_extract; see the top of each .c file)
# for the machine it runs on, into the assets folder given (the build passes
# target/generated-assets/raw, which aapt packs as assets raw/...).
# usage: stubs/native/build.sh OUTDIR [JAVA_HOME]
# needs gcc, libspeex-dev and zlib1g-dev.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
jh=${2:-${JAVA_HOME:-}}
if [ -z "$jh" ] || [ ! -f "$jh/include/jni.h" ]; then
    jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
cflags=(-shared -fPIC -O2 -Wall -I"$jh/include" -I"$jh/include/linux")
gcc "${cflags[@]}" -o "$out/sogouime" "$here/sogouime.c"
gcc "${cflags[@]}" -o "$out/speex_sogou" "$here/speex_sogou.c" -lspeex
gcc "${cflags[@]}" -o "$out/theme_extract" "$here/theme_extract.c" -lz
