#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts the classes of every unpacked AAR on the
# classpath, compiles the app's resources with the AARs' resources into R and target/resources.ap_,
# and writes the config Robolectric reads to find the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
target=$top/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done
res=()
packages=()
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      monitor-*) (cd "$target/test-classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*') ;;
      *) (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*') ;;
    esac
  fi
  case "$name" in support-*|monitor-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker
PROPS
