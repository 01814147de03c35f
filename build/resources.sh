#!/bin/sh
# Run by Maven (generate-sources) from the project root. Unpacks every AAR that copy-dependencies
# put in target/aar, merges their classes into target/aar-classes, and has Debian's aapt write
# R.java for the app and each library package and the resource apk that Robolectric reads.
set -e
t=target
rm -rf $t/aar-x $t/aar-classes $t/generated-sources/r
mkdir -p $t/aar-x $t/aar-classes $t/generated-sources/r $t/robolectric/com/android/tools
res=""
pkgs=""
for a in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d $t/aar-classes; fi
    done
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    # AndroidX redeclares support-library attributes in other formats: its classes only.
    case "$d" in
        */androidx.*) ;;
        *) if [ -d "$d/res" ]; then res="$res -S $d/res"; fi ;;
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/resources.ap_
cat > $t/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=com.pririra.sweetcam
PROPS
