#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources) with the target folder as $1:
# puts the classes of each served AAR (copied to target/aars) on the class path, compiles their
# resources with the app's through Debian's aapt2 into R.java and target/resources.ap_, and writes
# the test_config.properties through which Robolectric finds the manifest and resources.
set -e
T=$(cd "$1" && pwd); B=$(cd "$(dirname "$0")/.." && pwd)
X=$T/aar-x; F=$T/res-flat; R=$T/generated-sources/r
mkdir -p "$T/classes" "$X" "$F" "$R" "$T/test-classes/com/android/tools"
pkgs=""; flats=""
for f in "$T"/aars/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d=$X/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
    rm -rf "$T/classes/META-INF"
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$F/$n.zip"; fi
    touch "$d/.done"
  fi
  if [ -f "$F/$n.zip" ]; then
    flats="$flats $F/$n.zip"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt2 compile --dir "$B/src/main/res" -o "$F/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$B/src/main/AndroidManifest.xml" \
  --auto-add-overlay ${pkgs:+--extra-packages ${pkgs#:}} --java "$R" -o "$T/resources.ap_" $flats "$F/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.solsatra.anmp.lego.heroes
END
