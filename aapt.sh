#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the Android libraries (aar) that
# Maven copied to target/aar, puts their classes beside the app's, and runs Debian's aapt once.
# aapt makes every R class (the app's and each library's, with the same ids) and the resource
# apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
res=(-S src/main/res)
packages=()
unpack() {  # unpack AAR CLASSES_DIR: the library's classes go to CLASSES_DIR
  local dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  [ "$2" = target/classes ] || return 0  # test libraries bring no resources the app uses
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
}
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
for aar in target/aar/main/*.aar; do unpack "$aar" target/classes; done
for aar in target/aar/test/*.aar; do unpack "$aar" target/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
# The app keeps its own com.garnodex.virtualnumber.Manifest.
find target/generated-sources/r -name Manifest.java -delete
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.garnodex.virtualnumber
PROPS
