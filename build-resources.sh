#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that the dependency plugin copied, puts their
# classes where javac and the tests find them, and runs Debian's aapt over the app's and the AARs'
# resources to make R, the resource package Robolectric loads, and its test_config.properties.
# The test AARs' classes go to target/test-aar-classes, which surefire adds to the class path.
set -euo pipefail
framework_res=$1
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        classes=$target/classes
        [ "$scope" = test ] && classes=$target/test-aar-classes
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# aapt writes a Manifest class of its own for the declared permissions; the project has that class.
rm -f "$target/generated-sources/r/com/teldevik/messagespeaker/Manifest.java"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_custom_package=com.teldevik.messagespeaker
EOF
