#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that Maven copied, puts their classes on the class path,
# runs Debian's aapt to make R for the app and every library, and writes Robolectric's test config.
set -euo pipefail
base=$1
target=$2
libs=$target/libs
unpacked=$target/libs-unpacked
gen=$target/generated-sources/r
vpi=$target/generated-sources/viewpagerindicator
mkdir -p "$unpacked" "$gen" "$vpi/com/viewpagerindicator" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for archive in "$libs"/*.aar "$libs"/*.apklib; do
  [ -e "$archive" ] || continue
  name=$(basename "$archive")
  dir=$unpacked/${name%.*}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$archive" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# Only the indicator that the app uses, and the interface it implements, are compiled from the
# apklib: IcsLinearLayout clashes with android-all's LinearLayout.
src=$unpacked/com.viewpagerindicator.library/src/com/viewpagerindicator
cp "$src/CirclePageIndicator.java" "$src/PageIndicator.java" "$vpi/com/viewpagerindicator/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
