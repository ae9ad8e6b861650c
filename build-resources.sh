#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the .aar libraries that Maven copied to target/aar, puts
# their classes into target/classes, and compiles the app's and their resources with Debian's aapt
# into the R classes (target/r) and the resource package that Robolectric loads (target/app.ap_).
set -eu
top=$(cd "$(dirname "$0")" && pwd)
t=$top/target
mkdir -p "$t/classes" "$t/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not read the <id name=".."/> shorthand of aapt2-built libraries
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id /<item type="id" /g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/r" -F "$t/app.ap_"
