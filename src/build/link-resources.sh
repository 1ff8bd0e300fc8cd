#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links their resources with the app's by Debian's
# aapt into target/resources.ap_, with R classes under target/generated-sources/r. Maven runs it in
# generate-sources, after copying the AARs to target/aars.
set -e
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
packages=""
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes ids only as <item type="id">.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I $framework -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -A stubs/assets \
    --extra-packages "${packages#:}" -J $t/generated-sources/r -F $t/resources.ap_
# Robolectric reads the linked resources and the manifest from this file on the test class path.
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=brinofen.videobackgroundchanger
END
