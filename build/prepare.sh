#!/usr/bin/env bash
# Run by Maven in the initialize phase: unpacks the support AARs (their classes go into target/classes;
# the test AARs Robolectric brings, androidx.test:monitor, into target/test-classes) and builds R plus
# resources.ap_ from src/main/res and the AARs' resources with aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "prepare.sh: needs aapt and $framework (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

unpack() { # $1 = folder of .aar files; $2 = where their classes go
    local aar name
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        if [ ! -d "$1/$name" ] || [ "$aar" -nt "$1/$name" ]; then
            rm -rf "$1/$name"
            unzip -q -o "$aar" -d "$1/$name"
            unzip -q -o "$1/$name/classes.jar" -d "$2"
            touch "$1/$name"
        fi
    done
}
mkdir -p "$target/classes" "$target/test-classes"
unpack "$target/aar" "$target/classes"
unpack "$target/test-aar" "$target/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for dir in "$target"/aar/*/; do
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
