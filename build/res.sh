#!/usr/bin/env bash
# Run by the Maven build (generate-sources): does what Android's build does for an APK.
# - unpacks each AAR that Maven copied to target/aar and puts its classes in the app, or for test-only AARs in the tests;
# - links src/main/res with the AARs' res/ by Debian's aapt into target/app.ap_ and R.java for the
#   app and for each AAR package;
# - tells Robolectric where the manifest, the linked resources and the assets are.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="$top/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$top/src/main/res")
pkgs=()
for a in "$t"/aar/*.aar; do
  name=$(basename "$a" .aar)
  d="$t/aar/$name"
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"
    # this aapt knows <item type="id"> but not the newer <id> tag
    [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml; }
  case "$name" in
    monitor|espresso-*|tracing) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out"
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=com.alvobex.three
PROPS
