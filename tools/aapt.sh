#!/bin/bash
# Links the app's resources with those of every unpacked AAR: makes R (for the app and each AAR package),
# the resources apk and the test_config.properties that Robolectric reads, and merges the AARs' classes.jar.
set -e
base="$1"; target="$2"; android_jar="$3"
aars="$target/aar"; classes="$target/aar-classes"
mkdir -p "$target/generated-sources/r" "$classes" "$target/test-classes/com/android/tools" "$target/assets"
res=(); packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
for dir in "$aars"/*/; do
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.merged" ]; then
    (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*') && touch "$dir/.merged"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets") && cp -r "$base/src/main/assets/." "$target/assets/"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$android_jar" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.torvovio.gp.id.online
PROPS
