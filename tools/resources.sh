#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# runs Debian's aapt for R and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
        done
        rm -rf "$target/classes/META-INF"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ] && { [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; }; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# Test-scope AARs (Robolectric's androidx.test): their classes go on the test class path.
for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] && [ ! -f "$aars/$(basename "$aar")" ] || continue
    (cd "$target/test-classes" && unzip -qo "$aar" classes.jar -d "$target/test-aars" && jar xf "$target/test-aars/classes.jar")
done
rm -rf "$target/test-classes/META-INF"
packages+=(com.animal.www.PUISColour_32_Animal)
extra=$(IFS=:; echo "${packages[*]}")
assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" "${assets_args[@]}" \
    -J "$target/generated-sources/r" -F "$target/app.ap_" \
    --extra-packages "$extra"
# aapt refuses asset names outside ASCII: those (src/main/assets-utf8) are added to the package after it.
if [ -d "$base/src/main/assets-utf8" ]; then
    python3 - "$base/src/main/assets-utf8" "$target/app.ap_" <<'PY'
import os, sys, zipfile
src, apk = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(apk, 'a') as z:
    for root, _, files in os.walk(src):
        for f in files:
            p = os.path.join(root, f)
            z.write(p, 'assets/' + os.path.relpath(p, src))
PY
fi
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.cysario.www.portableultrasoundimagingsystem
PROPS
