#!/usr/bin/env bash
# Links the app's resources with those of the AARs (target/aar-files, copied there by the dependency plugin) through
# Debian's aapt: R for the app and every library package, the resource apk and Robolectric's test_config.properties.
# It also puts each AAR's classes on the class path (target/aar-classes, copied into target/classes) and writes
# target/compile.cp for ../shared/tools/compile-report.
#   scripts/resources.sh          the build's step (run by Maven in generate-sources)
#   scripts/resources.sh R_DIR    only writes R into R_DIR, for compile-report while resources are being written
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
if [ $# -eq 0 ]; then
  rm -rf "$T/aar"
  for f in "$T"/aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$f" -d "$T/aar/$n"; done
fi
res=() packages=(com.welnelin.android.browser com.welnelin.android.sku cn.udesk)
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
link() {
  aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$1" "${@:2}"
}
if [ $# -gt 0 ]; then mkdir -p "$1"; link "$1"; exit; fi

rm -rf "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-classes" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for d in "$T"/aar/*/; do
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes"
  done
done
rm -rf "$T/aar-classes/META-INF" "$T/aar-classes/module-info.class"
cp -r "$T/aar-classes/." "$T/classes/"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
link "$T/generated-sources/r" -F "$T/resources.ap_" "${assets[@]}"
echo "$(cat "$T/dependencies.cp"):$T/aar-classes" > "$T/compile.cp"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.welnelin.android.haoshiqi
PROPS
