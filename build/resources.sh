#!/usr/bin/env bash
# The resource step of the Maven build (pom.xml runs it in generate-sources).
# Debian's aapt (Android 10) packages src/main/res together with the resources of every AAR into
# target/resources.apk, which Robolectric loads, and writes R for the app and for every library
# package. The app's ids are pinned by src/main/res/values/public.xml (the first commit's R.java).
# Library resources are made readable for this aapt first: <id name="x"/> becomes
# <item type="id" name="x"/>, lines naming android:lStar, android:clipToOutline or
# system_app_widget_background_radius (which framework-res lacks) go, and folders for API 30 and up
# are left out but for glance-appwidget's, whose widget layouts stand only in layout-v31 and
# layout-v33: those keep their qualifiers, so Robolectric picks them at SDK 35 as Android would.
set -euo pipefail
target=$1
framework=$2
work=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$work" "$gen" "$target/aar" "$target/aar-test"
mkdir -p "$work" "$gen"

# Each AAR is unpacked into a folder of its own: classes.jar and libs/*.jar go on the class paths.
for kind in main test; do
  dest=$target/aar; [ $kind = test ] && dest=$target/aar-test
  for file in "$target"/aars/$kind/*.aar; do
    [ -e "$file" ] || continue
    name=$(basename "$file" .aar)
    mkdir -p "$dest/$name"
    unzip -q -o "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dest/$name" 2>/dev/null || true
  done
done

packages=()
overlays=()
for aar in "$target"/aar/*/; do
  name=$(basename "$aar")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  [ -d "$aar/res" ] || continue
  mkdir -p "$work/$name"
  for dir in "$aar"/res/*/; do
    folder=$(basename "$dir")
    if [[ $folder =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] >= 30 )) && [[ $name != glance-appwidget-* ]]; then continue; fi
    cp -r "$dir" "$work/$name/$folder"
  done
  find "$work/$name" -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e '/android:lStar/d' -e '/android:clipToOutline/d' -e '/system_app_widget_background_radius/d' {} +
  overlays+=(-S "$work/$name")
done

extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'io.github.cydaro.homebase' | sort -u | paste -sd ':')
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.apk" --output-text-symbols "$target"

# Robolectric reads the app's resources and manifest through this file on the test class path.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=io.github.cydaro.homebase
PROPS
