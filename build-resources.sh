#!/bin/sh
# Maven puts no AAR on a class path: this unpacks the AARs into target/classes and links the app's
# resources with theirs into R classes and target/logviewer.ap_.
set -e
cd target
mkdir -p gen aar-x
res="" packages=""
for aar in dependency/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    rm -f "$dir"/res/layout*/material_clock* "$dir"/res/layout*/material_radial* "$dir"/res/layout*/material_*time*
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -F logviewer.ap_
javac -nowarn -d classes $(find gen -name R.java)
