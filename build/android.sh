#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the class path and makes R with Debian's aapt
# (see README and ../shared/NOTES.md). Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
x=target/aar-x; gen=target/generated-sources/r
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" target/classes target/test-classes
res=(); pkgs=()
for aar in target/aar/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  case $(basename "$aar") in monitor-*|espresso-*) out=target/test-classes;; *) out=target/classes;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # three forms this aapt refuses, rewritten as NOTES.md says
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F target/resources.ap_
# aapt's javadoc makes the R files large; without it they compile faster
find "$gen" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
