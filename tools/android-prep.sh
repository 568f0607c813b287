#!/usr/bin/env bash
# Android build steps Maven has no plugin for; exec-maven-plugin runs this in generate-sources.
# usage: android-prep.sh BASEDIR BUILDDIR PACKAGE MERGER_CLASSPATH [EXTRA_R_PACKAGES]
#  1. unpacks the AARs that maven-dependency-plugin copied to BUILDDIR/aar/{main,all} and puts their
#     classes.jar (+ libs/*.jar) into BUILDDIR/classes (test-only AARs: BUILDDIR/test-classes)
#  2. rewrites what Debian's aapt (Android 10) can't read, in copies of the resources
#  3. merges the manifests (AGP's manifest merger from the registry, on MERGER_CLASSPATH)
#  4. aapt links app + library resources against framework-res.apk into BUILDDIR/android/resources.ap_
#     and writes R.java for the app, for every library package that has resources and for the app's own
#     extra R packages (EXTRA_R_PACKAGES, ':'-separated); the app's BuildConfig is its own source
#  5. writes com/android/tools/test_config.properties, which tells Robolectric where 3 and 4 are
set -euo pipefail
[ $# -ge 4 ] || { echo "usage: $0 BASEDIR BUILDDIR PACKAGE MERGER_CLASSPATH [EXTRA_R_PACKAGES]" >&2; exit 2; }
base=$1 out=$2 pkg=$3 mcp=$4 extra=${5:-}
# the merger needs guava's -jre flavour: leave out the app's own class path entries (guava -android)
mcp=$(tr ':' '\n' <<< "$mcp" | grep -v -e '-android\.jar$' -e '/target/classes$' | paste -sd:)
min_sdk=${ANDROID_MIN_SDK:-21} target_sdk=${ANDROID_TARGET_SDK:-35}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  if [ "$(id -u)" = 0 ] && [ -z "${ANDROID_FRAMEWORK_RES:-}" ]; then
    echo "android-prep: aapt missing, running tools/setup.sh (apt-get install aapt android-framework-res)" >&2
    sh "$(dirname "$0")/setup.sh" >&2
  else
    echo "android-prep: needs Debian's aapt and $fw: run tools/setup.sh as root" >&2
    exit 1
  fi
fi

work=$out/android
rm -rf "$work"
mkdir -p "$work/aar" "$work/gen" "$out/classes" "$out/test-classes"

# --- 1. AARs ---------------------------------------------------------------------------------
res_dirs=() lib_manifests=() lib_pkgs=()
for f in "$out"/aar/all/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar)
  d=$work/aar/$n
  unzip -q -o "$f" -d "$d"
  if [ -f "$out/aar/main/$n.aar" ]; then cls=$out/classes; else cls=$out/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$cls"; fi
  done
  lib_manifests+=("$d/AndroidManifest.xml")
  # a library with resources reads them through its own R class (androidx.appcompat.R$attr, ...)
  if [ -s "$d/R.txt" ]; then
    lib_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ]; then res_dirs+=("$d/res"); fi
done

# --- 2. resources aapt 1 can't read ------------------------------------------------------------
# (a) <id name="x"/>: aapt2-only shorthand -> <item type="id" name="x"/>
# (b) android:X attributes that the framework-res.apk we link against lacks (API 30+, e.g. android:lStar):
#     <attr name="android:X"/> in a declare-styleable becomes a local attr android_X, so the field
#     R.styleable.Foo_android_X that library code reads still exists; <item name="android:X"> in a style and
#     android:X="..." on an XML element are dropped (only those newer platforms read them).
cp -r "$base/src/main/res" "$work/app-res"
res_dirs=("$work/app-res" "${res_dirs[@]}")       # app first: the first -S wins on duplicates
aapt dump resources "$fw" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$work/fw-attrs.txt"
mapfile -t xmls < <(find "${res_dirs[@]}" -name '*.xml')
perl -pi -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g' "${xmls[@]}"
# (c) a format on a framework attr in a styleable (constraintlayout 2.2): aapt 1 takes it for a new definition
perl -pi -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="$1"/>#g' "${xmls[@]}"
unknown=$(cat "${xmls[@]}" | grep -oE '(name="|[[:space:]])android:[A-Za-z0-9_]+' | sed 's/.*android://' \
          | sort -u | comm -23 - "$work/fw-attrs.txt" || true)
for a in $unknown; do
  echo "android-prep: android:$a is not in $(basename "$fw"): renamed to android_$a in styleables, dropped elsewhere" >&2
  A=$a perl -0pi -e '
    s#<attr name="android:$ENV{A}"\s*/>#<attr name="android_$ENV{A}" format="reference|string|integer|float|boolean|color|dimension|fraction"/>#g;
    s#<item name="android:$ENV{A}"[^>]*?(/>|>.*?</item>)##gs;
    s#\s+android:$ENV{A}="[^"]*"##g;' "${xmls[@]}"
done

mapfile -t lib_pkgs < <(printf '%s\n' "${lib_pkgs[@]}" ${extra//:/ } | grep -vx "$pkg" | sort -u)

# --- 3. manifests ------------------------------------------------------------------------------
java -cp "$mcp" com.android.manifmerger.Merger \
  --main "$base/src/main/AndroidManifest.xml" \
  --libs "$(IFS=:; echo "${lib_manifests[*]}")" \
  --property PACKAGE="$pkg" --property MIN_SDK_VERSION="$min_sdk" --property TARGET_SDK_VERSION="$target_sdk" \
  --remove-tools-declarations \
  --out "$work/AndroidManifest.xml" > "$work/merger.log" 2>&1 || { cat "$work/merger.log" >&2; exit 1; }

# --- 4. aapt -------------------------------------------------------------------------------------
assets=$base/src/main/assets
if [ ! -d "$assets" ]; then assets=$work/assets; mkdir -p "$assets"; fi
s_args=()
for r in "${res_dirs[@]}"; do s_args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay \
  -M "$work/AndroidManifest.xml" "${s_args[@]}" -A "$assets" \
  -I "$fw" --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk" \
  --custom-package "$pkg" --extra-packages "$(IFS=:; echo "${lib_pkgs[*]}")" \
  -J "$work/gen" -F "$work/resources.ap_"
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources"
mv "$work/gen" "$out/generated-sources/r"

# --- 5. Robolectric (binary resources): merged manifest + resources.ap_ ----------------------------
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$work/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_merged_assets=$assets
android_custom_package=$pkg
EOF
echo "android-prep: ${#res_dirs[@]} res dirs, R for $pkg + ${#lib_pkgs[@]} library packages -> $work/resources.ap_"
