#!/usr/bin/env bash
# Installs what the build needs beside Maven: Debian's aapt and framework resources, and the
# Kotlin Android Extensions plugin re-packaged for kotlin-maven-plugin (tools/android-extensions).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
    sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
    $sudo apt-get update -qq
    $sudo apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip >/dev/null
fi
# installed once: a running kotlinc reads the jar lazily, so it is not rewritten under it
plugin=${HOME}/.m2/repository/com/teldatro/inspection/tools/android-extensions-plain/1.7.22/android-extensions-plain-1.7.22.jar
[ -f "$plugin" ] || mvn -q -f tools/android-extensions/pom.xml install
