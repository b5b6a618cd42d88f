#!/usr/bin/env bash
# Build step that Maven cannot do by itself (run by the pom in generate-sources):
# unpacks the AARs that copy-dependencies put in target/aar/<scope>, merges their classes.jar and
# libs/*.jar into target/aar-classes/<scope> (put on the class paths by the pom), runs aapt for R
# and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
for scope in main test; do
  rm -rf "$t/aar-unpacked/$scope" "$t/aar-classes/$scope"
  mkdir -p "$t/aar-unpacked/$scope" "$t/aar-classes/$scope"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$t/aar-unpacked/$scope/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/aar-classes/$scope" -x 'META-INF/*'
    done
  done
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t"/aar-unpacked/main/*/AndroidManifest.xml | sort -u | paste -sd:)
res=()
for dir in "$t"/aar-unpacked/main/*/res; do res+=(-S "$dir"); done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sylelin.fastcard
PROPS
