#!/usr/bin/env bash
# Build step that Maven runs: unpacks the AARs that copy-dependencies put in target/<dir>, puts their
# classes where javac and surefire look, and (for main) makes R and target/resources.ap_ with aapt.
#   tools/android-res.sh main   (generate-sources)   tools/android-res.sh test   (process-test-resources)
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1
if [ "$mode" = test ]; then aars=target/test-aars; classes=target/test-classes; else aars=target/aars; classes=target/classes; fi
mkdir -p "$classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ "$mode" = test ] && [ -f "target/aars/$(basename "$aar")" ] && continue
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    # Old AARs without res (fragment, activity, loader) still need their R, so R.txt decides.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
[ "$mode" = test ] && exit 0
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$extra" -F target/resources.ap_
