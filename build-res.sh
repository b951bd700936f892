#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin at generate-sources).
#   $1 = project basedir, $2 = build dir (target), $3 = app package (e.g. com.sydania.news)
# Expects maven-dependency-plugin to have copied every AAR into $2/aar-files/.
# Needs: aapt + android-framework-res (Debian); unzip if present (much faster), else the JDK's `jar`.
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
CFG_DIR=$OUT/test-classes/com/android/tools

unpack() { # unpack <zip> <dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$OUT/aar"
mkdir -p "$OUT/classes" "$GEN" "$CFG_DIR"

res_args=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")   # app first: it wins over libraries
extra=()
for a in "$OUT"/aar-files/*.aar; do
  d=$OUT/aar/$(basename "$a" .aar)
  mkdir -p "$d" && unpack "$a" "$d"
  # (a) AAR classes onto the compile/test classpath: unpack into target/classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unpack "$j" "$OUT/classes"
  done
  # (b) AAR resources as overlays + its package for --extra-packages (so <lib>.R gets the same ids)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && extra+=("$p")
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

assets_args=()
[ -d "$BASE/src/main/assets" ] && assets_args=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets_args[@]}" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -J "$GEN" -F "$APK"

# (c) Robolectric "build system API": read from the test classpath by RobolectricTestRunner
cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
