#!/bin/bash
# Build step (from the shared recipe): turns the AARs Maven copied into target/aars into: classes in target/classes, R.java in
# target/generated-sources/r, a resource APK for Robolectric, and test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.lanbevo.citypizza.CityPizza
rm -rf "$B/aar-x" "$B/jetified" "$B/generated-sources/r"
mkdir -p "$B/aar-x" "$B/jetified" "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/generated-test-resources/robolectric/com/android/tools"

# 1. Jetify the pre-AndroidX libraries (android.support.* -> androidx.*), classes and res XML alike.
jargs=()
for f in "$B"/aars/*.aar; do
  n=$(basename "$f")
  case "$n" in androidx.*|com.google.*) cp "$f" "$B/jetified/$n" ;; *) jargs+=("$f" "$B/jetified/$n") ;; esac
done
java -cp "$B/jetifier/*" tools/Jetify.java "${jargs[@]}"

# 2. Unpack each AAR; classes.jar (+ libs/*.jar) go into target/classes.
unpack_classes() { # aar dir, dest
  local d=$1 out=$2
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  return 0
}
pkgs=(); res_hi=(); res_lo=()
for f in "$B"/jetified/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar-x/$n"
  unzip -qo "$f" -d "$d"
  unpack_classes "$d" "$B/classes"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1: the first -S wins. App first, then "leaf" libraries, then the base androidx ones.
    case "$n" in androidx.appcompat.*|androidx.core.*) res_lo+=(-S "$d/res") ;; *) res_hi+=(-S "$d/res") ;; esac
  fi
done
for f in "$B"/test-aars/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar-x/test-$n"; unzip -qo "$f" -d "$d"; unpack_classes "$d" "$B/test-classes"
done

# 3. aapt (Android 10) : R.java for the app and every library package + resource apk.
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$APP_PKG" -e androidx.viewpager | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_hi[@]}" "${res_lo[@]}" \
  -A src/main/assets -I "$FW" --extra-packages "$extra" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"

# 4. Tell Robolectric where the binary resources are.
cat > "$B/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
