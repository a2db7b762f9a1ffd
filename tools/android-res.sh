#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar-files, puts their
# classes on the class path (target/classes), and makes the R classes and the resources apk
# (target/resources.ap_) from the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"

# attrs that the framework apk (API 29) knows; AARs may name newer ones (android:lStar ...)
known=$t/aar/framework-attrs.txt
[ -s "$known" ] || aapt dump resources "$framework" | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$known"

res=() pkgs=()
for aar in "$t"/aar-files/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit 1 is a warning only (Bugly ships an empty classes.jar and its classes in libs/)
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" || [ $? -eq 1 ]; fi
        done
        if [ -d "$d/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor a format on a framework attr
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            # attrs newer than the framework apk become local attrs android_X
            for a in $(grep -rhoE 'android:[A-Za-z0-9_]+' "$d/res" | sed 's/android://' | sort -u | comm -23 - "$known"); do
                grep -rlE "android:$a\b" "$d/res" | xargs sed -i -E \
                    -e "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\" format=\"float\"/>#g" \
                    -e "s#name=\"android:$a\"#name=\"android_$a\"#g" \
                    -e "s#\s+android:$a=\"[^\"]*\"##g"
            done
        fi
        touch "$d/.done"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$t/classes/module-info.class" "$t/classes/META-INF/versions"
rm -f "$t"/classes/META-INF/*.SF "$t"/classes/META-INF/*.RSA "$t"/classes/META-INF/*.DSA

extra=$(printf '%s:' "${pkgs[@]}" zenmerix.integrate)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "${extra%:}" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
