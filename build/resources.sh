#!/usr/bin/env bash
# Unpacks the libraries in target/libs into target/classes, compiles the app's and the libraries'
# resources with Debian's aapt (API 29 framework, aapt v1) and points Robolectric at the result.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
unjar() { unzip -qo "$1" -d "$t/classes"; }
res=() pkgs=()
for f in "$t"/libs/*; do
  case $f in
    *.jar) unjar "$f" ;;
    *.aar)
      d=$t/aar/$(basename "$f" .aar)
      unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j"; done
      if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        # aapt v1 knows neither API 30+ folders nor aapt2's macros, <id>, % dimens and forward @id
        find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
        grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" |
          sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1([<"])|\2\\1|g#' > "$d/macros.sed"
        find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" \
          -e '/<macro /d' \
          -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
          -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi ;;
  esac
done
rm -rf "$t/classes/module-info.class" "$t/classes/META-INF/versions"
IFS=:
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "${pkgs[*]}" -J "$t/gen" -F "$t/resources.apk"
find "$t/gen" -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d "$t/classes"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.elnezo.faithful
EOF
