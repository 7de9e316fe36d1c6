#!/usr/bin/env bash
# Run by mvn (generate-sources) in the project folder: unpacks the AARs that
# maven-dependency-plugin copied to target/aars/{main,test}, puts their classes on the class
# paths, and has Debian's aapt compile src/main/res with the AARs' res/ into R classes
# (target/generated-sources/r) and the resource APK Robolectric loads (target/app.ap_).
# $1: the framework-res.apk to compile against.
set -euo pipefail
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

resources=()
packages=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt v1 knows no <id name="x"/> shorthand in values XML.
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
            resources+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$1" -M src/main/AndroidManifest.xml \
    -S src/main/res "${resources[@]}" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/app.ap_"
