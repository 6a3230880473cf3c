#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs aapt:
# R.java for the app and every AAR package, and the resource APK that Robolectric loads.
# Usage: resources.sh <build dir> <target sdk>
set -euo pipefail
T=$1; SDK=$2
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
resdirs=(); packages=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aars/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      # aapt1 does not take <id name="x"/> in values
      find "$dir/res" -name 'values*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
      # android:lStar (API 31) is not in framework-res API 29: drop it; R gets it back below as an alias of app:lStar
      find "$dir/res" -name '*.xml' -exec sed -i -E '/<attr name="android:lStar"\s*\/>/d; s# android:lStar="[^"]*"##g' {} + 2>/dev/null || true
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$j" ] && (cd "$out" && jar xf "$j")
      done
      rm -rf "$out/META-INF"
    fi
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app-resources.ap_" \
  --extra-packages "$extra" --min-sdk-version 21 --target-sdk-version "$SDK"
# the compiled AAR code reads ColorStateListItem_android_lStar: the same index as app:lStar (the attribute it falls back to)
grep -rl 'ColorStateListItem_lStar' "$T/generated-sources/r" | while read -r f; do
  grep -q 'ColorStateListItem_android_lStar' "$f" || sed -i -E 's#^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)#\1 public static \2int ColorStateListItem_android_lStar = \3;#' "$f"
done
