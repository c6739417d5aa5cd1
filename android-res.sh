#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR copied to target/aars into target/classes,
# gathers the AARs' res/ and assets, and has Debian's aapt make R and the resource apk that
# Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/generated-sources/r"
res_args=() pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [[ -f $d/classes.jar ]] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$t/classes"; done
  [[ -d $d/assets ]] && cp -r "$d/assets/." "$t/assets/"
  [[ -d $d/res ]] && res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
[[ -d src/main/assets ]] && cp -r src/main/assets/. "$t/assets/"
# R classes only for the library packages whose bytecode uses them.
used=$(grep -rhoa '[a-z0-9_]*\(/[a-z0-9_]*\)*/R\$' "$t/classes" | sort -u | sed 's|/R\$||; s|/|.|g')
extra=$(comm -12 <(printf '%s\n' "${pkgs[@]}" | sort -u) <(printf '%s\n' "$used") | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_" -J "$t/generated-sources/r"
