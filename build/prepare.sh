#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class paths, links the app's and the
# libraries' resources with Debian's aapt (writing R for every package), and gathers the sources to compile.
# Usage: prepare.sh <build dir> <framework-res.apk> [excluded source paths, relative to src/main/java]
set -euo pipefail
B=$1; FRAMEWORK=$2; EXCLUDED=${3:-}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/lib-res" "$B/generated-res/values" "$B/r"

# 1. Classes of each AAR (and its libs/*.jar) onto the compile and test class paths.
unpack() { # aar dest
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2" || true; fi; done
  echo "$tmp"
}
PKGS=(); RES_ARGS=()
for aar in "$B"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  tmp=$(unpack "$aar" "$B/classes")
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    rm -rf "$B/lib-res/$name"; mv "$tmp/res" "$B/lib-res/$name"
    RES_ARGS+=(-S "$B/lib-res/$name")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
  rm -rf "$tmp"
done
for aar in "$B"/test-aars/*.aar; do rm -rf "$(unpack "$aar" "$B/test-classes")"; done

# 2. Library res/ folders are written for aapt2; three mechanical rewrites make them readable by aapt 1.
find "$B/lib-res" -path '*/values*/*.xml' -print0 | xargs -0 perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<id name="([^"]*)"\s*><\/id>/<item type="id" name="$1"\/>/g;
  s/(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")/$1$2/g;
  s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g;'
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$B/lib-res" | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$B/generated-res/values/ids.xml"
# Debian's framework-res.apk (API 29) lacks android:lStar, which androidx.core declares in a styleable: an own float
# attribute of the same R name takes its place, so the libraries' R.styleable fields stay as they expect.
find "$B/lib-res" -path '*/values*/*.xml' -print0 | xargs -0 perl -pi -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g'

# 3. One aapt call links app and libraries and writes R for the app and every library package.
rm -rf "$B/r"; mkdir -p "$B/r"
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
APP_RES=(); [ -d "$ROOT/src/main/res" ] && APP_RES=(-S "$ROOT/src/main/res")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  "${APP_RES[@]}" -S "$B/generated-res" "${RES_ARGS[@]}" --extra-packages "$EXTRA" \
  -I "$FRAMEWORK" -J "$B/r" -F "$B/resources.ap_" "${ASSETS[@]}"

# 4. Robolectric finds the compiled resources through this file on the test class path.
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.dravotor.birthdayvideomaker
PROPS

# 5. The sources to compile: the app, the stand-ins of stubs/ and R, less the files listed as not compiling yet.
rm -rf "$B/sources"; mkdir -p "$B/sources"
cp -r "$ROOT/src/main/java/." "$B/sources/"
[ -d "$ROOT/stubs/java" ] && cp -r "$ROOT/stubs/java/." "$B/sources/"
cp -r "$B/r/." "$B/sources/"
for f in $EXCLUDED; do rm -f "$B/sources/$f"; done
