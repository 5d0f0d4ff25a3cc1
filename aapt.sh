set -e
cd "$(dirname "$0")"
for f in target/aar-files/*.aar; do n=$(basename "$f" .aar); [ -d target/aar/$n ] || { mkdir -p target/aar/$n; unzip -qo "$f" -d target/aar/$n; [ -d target/aar/$n/res/values ] && sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[a-z|]*" name="android:#<attr name="android:#g' target/aar/$n/res/values/*.xml; };  done
for f in target/test-aar-files/*.aar; do [ -f target/aar-files/$(basename "$f") ] || unzip -p "$f" classes.jar > target/t.jar && unzip -qo target/t.jar -d target/test-classes -x "META-INF/*" 2>/dev/null || true; done
for f in target/aar-files/*.aar; do n=$(basename "$f" .aar); [ -f target/aar/$n/classes.jar ] && unzip -qo target/aar/$n/classes.jar -d target/classes -x "META-INF/*" 2>/dev/null || true; done
S=""; P=""
for d in target/aar/*/; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -f "$d/AndroidManifest.xml" ]; then pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$pk" ] && P="$P:$pk"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -A src/main/assets -F target/resources.ap_ --min-sdk-version 21 --target-sdk-version 34
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=photo.puzzle.sauce
P
