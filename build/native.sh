#!/usr/bin/env bash
# Builds stubs/unqlite into target/native/libunqlite-android.so (the library com.obleren.unqlite loads)
# with gcc against the JDK's JNI headers.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I "$jdk/include" -I "$jdk/include/linux" -o target/native/libunqlite-android.so \
  stubs/unqlite/unqlite-android.c -lpthread
