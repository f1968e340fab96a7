#!/usr/bin/env bash
# Android build steps Maven cannot do itself. exec-maven-plugin runs this in
# generate-sources, after maven-dependency-plugin wrote target/aars-main.txt and
# target/aars-all.txt (':'-separated paths of the resolved .aar files).
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (compile/runtime scope) or target/test-classes (test scope);
#  2. aapt: one resource table from the app's res/ plus every AAR's res/, R.java
#     for the app package and for each AAR's package, and a resource apk holding
#     the compiled manifest, the resources and the assets;
#  3. com/android/tools/test_config.properties, which tells Robolectric where the
#     manifest and the resource apk are.
# Needs: aapt, android-framework-res, unzip (Debian packages).
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
out=$base/target
app_pkg=com.calvedor.animefull
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

main_aars=":$(cat "$out/aars-main.txt"):"
IFS=: read -ra all_aars < "$out/aars-all.txt" || true

res_args=(-S "$base/src/main/res")   # first -S / -A wins: the app overrides its libraries
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
pkgs=()
n=0
for aar in "${all_aars[@]}"; do
  n=$((n + 1))
  dir=$out/aar/$n-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $main_aars in
    *":$aar:"*) classes=$out/classes ;;
    *) classes=$out/test-classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AARs built with aapt2 declare ids as <id name="x"/>; aapt only knows <item type="id" .../>.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id([[:space:]])#<item type="id"\1#g; s#</id>#</item>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # Every library gets an R class (as with Gradle), since its code may name inherited resources.
  pkg=$(grep -m1 -oE '[[:space:]]package="[^"]+"' "$dir/AndroidManifest.xml" | cut -d'"' -f2) || true
  pkgs+=("$pkg")
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$app_pkg" -e '' | sort -u | paste -sd: -) || true
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
PROPS
