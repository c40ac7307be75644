#!/bin/bash
# Links src/main/res with the AARs' resources into R sources and target/resources.ap_, and puts the AARs' classes in target/classes.
set -e
cd "$(dirname "$0")/target"
rm -rf x r; mkdir -p x r classes
args=(); pkgs=()
for a in aar/*.aar; do
  d=x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  [ ! -d "$d/res" ] || { sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values*/*.xml 2>/dev/null || true; args+=(-S "$d/res"); }
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${args[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F resources.ap_
