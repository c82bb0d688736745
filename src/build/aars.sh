#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files, puts its classes on the class path
# (target/classes) and links all resources with aapt into R.java and target/resources.ap_.
set -e
framework="$1"
rm -rf target/aars target/generated-sources/r
mkdir -p target/aars target/classes target/generated-sources/r
res_args=()
packages=()
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="target/aars/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "../../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d stubs/res ] && res_args=(-S stubs/res "${res_args[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" \
    -J target/generated-sources/r -F target/resources.ap_
