#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources. Usage: android-res.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK JAVA_HOME R_PACKAGE
# 1. unpack each AAR copied to target/aar-files/{main,test} into target/aar/{main,test}/<repo path>/;
# 2. extract its classes.jar + libs/*.jar into target/classes (test: target/test-classes) = onto the class paths;
# 3. aapt over src/main/res + every AAR's res/: R.java for the app and each AAR package with resources
#    (target/generated-sources/r) and the resource APK Robolectric loads (target/resources.ap_).
#    The manifest's package is the application id; the app's R lives in R_PACKAGE (--custom-package).
set -euo pipefail
base=$1; build=$2; framework=$3; jar=$4/bin/jar; rpkg=$5
gen=$build/generated-sources/r
apk=$build/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }

roots=()                          # unpacked main-scope AARs, in a stable order
for scope in main test; do
  src=$build/aar-files/$scope
  [ "$scope" = main ] && out=$build/classes || out=$build/test-classes
  mkdir -p "$out"
  [ -d "$src" ] || continue
  while IFS= read -r aar; do
    rel=${aar#"$src"/}
    d=$build/aar/$scope/${rel%.aar}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$jar" xf "$aar")
    [ "$scope" = main ] && roots+=("$d")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && "$jar" xf "$j")
    done
  done < <(find "$src" -name '*.aar' | LC_ALL=C sort)
  rm -f "$out/META-INF/MANIFEST.MF"
done

args=(-S "$base/src/main/res")   # the first -S wins on conflicts: the app overrides libraries
extra=(com.valvirex.core)          # the bundled SDK reads its raw sounds from com.valvirex.core.R
for d in "${roots[@]}"; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then       # its classes reference <its package>.R
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && extra+=("$p")
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
pkgs=$(printf '%s\n' "${extra[@]}" | LC_ALL=C sort -u | paste -sd: -)

# -0 pcm: raw PCM sounds stay uncompressed, as the SDK opens them by file descriptor
aapt package -f -m --auto-add-overlay --no-version-vectors -0 pcm \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$framework" -J "$gen" -F "$apk" --custom-package "$rpkg" \
  ${pkgs:+--extra-packages "$pkgs"}
