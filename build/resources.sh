#!/bin/bash
# Build step: unpacks the AARs, makes R and the resource table with aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
mkdir -p "$T/aar" "$T/generated-res/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
unpack() { unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || true; }
resdirs=(-S src/main/res)
packages=()
ids="$T/generated-res/values/library_ids.xml"
echo '<resources>' > "$ids"
for aar in "$T"/aars/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unpack "$jar" "$T/classes"; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
      -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    awk '$2 == "id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}' "$dir/R.txt" >> "$ids"
  fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  dir="$T/aar/test-$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$T/test-classes"
done
echo '</resources>' >> "$ids"
sort -u "$ids" -o "$ids.sorted" && { echo '<resources>'; grep '<item' "$ids.sorted"; echo '</resources>'; } > "$ids" && rm "$ids.sorted"
extra=$(printf '%s\n' "${packages[@]}" com.karumi.dexter | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${resdirs[@]}" -S "$T/generated-res" "${assets[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=fastest.videos.playing.application
PROPS
