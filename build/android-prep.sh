#!/bin/bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# copied every main AAR to target/aars/*.aar and the test-only AARs to target/test-aars/*.aar.
#  1. unzip each AAR to target/aars/<name>/; its classes.jar (+ libs/*.jar) -> target/classes
#     (so they are on the compile and the test class path); test AARs' classes -> target/test-classes
#  2. aapt: R.java for the app package and every AAR package that has resources
#     -> target/generated-sources/r ; compiled resource table -> target/resources.ap_
#  3. com/android/tools/test_config.properties in target/test-classes, which tells
#     Robolectric where the manifest and the resource apk are.
# Usage: android-prep.sh <basedir> <build-dir> <framework-res.apk> <app package>
set -euo pipefail
base=$1; target=$2; fw=$3; pkg=$4
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

unjar() { # zip dest [unzip options]
  local z=$1 d=$2; shift 2
  unzip -qo "$z" -d "$d" "$@" || { local rc=$?; [ $rc -le 1 ] || exit $rc; }
}
explode() { # dir-with-aars classes-dest
  local dir=$1 dest=$2
  [ -d "$dir" ] || return 0
  for a in "$dir"/*.aar; do
    [ -f "$a" ] || continue
    local x=${a%.aar}
    rm -rf "$x"; mkdir -p "$x"; unjar "$a" "$x"
    if [ -f "$x/classes.jar" ]; then unjar "$x/classes.jar" "$dest"; fi
    for j in "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unjar "$j" "$dest"; fi
    done
  done
  return 0
}
explode "$target/aars" "$target/classes"
explode "$target/test-aars" "$target/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for x in "$target"/aars/*/; do
  if [ -d "${x}res" ]; then res+=(-S "${x}res"); fi
  if [ -s "${x}R.txt" ] && [ -f "${x}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${x}AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" \
  -I "$fw" \
  -J "$gen" \
  -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

# the tree keeps its own com.ixbemex.outletpartner.Manifest (permission names): build that one copy
rm -f "$gen/${pkg//.//}/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
