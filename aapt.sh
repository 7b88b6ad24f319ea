#!/usr/bin/env bash
# Builds the app's resource table with Debian's aapt (run by Maven before compiling): unpacks each
# AAR that Maven listed in target/aars.txt, puts its classes.jar on the class path (target/classes),
# links its res/ with src/main/res into target/resources.ap_ and writes the libraries' R classes.
# The app's own R stays the hand-written src/main/java/com/solnoro/parkrahitelpo/R.java.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/aapt
rm -rf target/aar "$gen"
mkdir -p target/aar "$gen" target/classes
res=(-S src/main/res)
pkgs=()
n=0
for aar in $(tr ':' ' ' < target/aars.txt); do
  dir=target/aar/$((n++))
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F target/resources.ap_
rm "$gen/com/solnoro/parkrahitelpo/R.java"
