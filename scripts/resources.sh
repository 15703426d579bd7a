#!/usr/bin/env bash
# Unpacks the aar dependencies (copied to target/aars) into target/classes, runs Debian's aapt over
# src/main/res and every aar's res to make R and the resource package, and points Robolectric at them.
set -euo pipefail
top=$(pwd)
out=$top/target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# aars that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes
for aar in "$out"/test-aars/*.aar; do
  [ -f "$out/aars/${aar##*/}" ] && continue
  tmp=$(mktemp -d) && unzip -q -o "$aar" classes.jar -d "$tmp" && unzip -q -o "$tmp/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
  rm -rf "$tmp"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.quarara.your.resource
PROPS
