#!/bin/bash
# Puts the AARs' classes on the classpath and compiles the app's resources with aapt:
# R classes for the app, its liangxi package and each AAR package with resources, and the
# resources.ap_ that Robolectric reads (see target/test-classes/com/android/tools/test_config.properties).
set -e
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
BASE="$(pwd)"
T="$BASE/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/robolectric" "$T/aars/unpacked"

unpack() { # aar, classes dir
    local aar="$1" out="$T/aars/unpacked/$(basename "$1" .aar)"
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
    fi
    # Bugly's classes.jar is empty, so unzip's exit code is ignored.
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" > /dev/null || true; fi
    done
}

RES_ARGS=()
PACKAGES="cn.alvarel.alvarel2s.liangxi"
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    out="$T/aars/unpacked/$(basename "$aar" .aar)"
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        RES_ARGS+=(-S "$out/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES:$pkg"
    fi
done
for aar in "$T"/aars/test/*.aar; do
    if [ -f "$aar" ]; then unpack "$aar" "$T/test-classes"; fi
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${ASSETS[@]}" \
    -S src/main/res "${RES_ARGS[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$PACKAGES" \
    -0 arsc -F "$T/robolectric/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/robolectric/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=cn.alvarel.alvarel2s
PROPS
