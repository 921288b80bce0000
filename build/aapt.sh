#!/bin/sh
# Does the Android build steps that Maven has no plugin for here: puts each AAR's classes on the
# class path (test-scope AARs on the test class path), encodes the sample recipe data into assets,
# and runs aapt, which writes R for the app, the ad library and each AAR, and packages the
# resources and assets into target/resources.apk for Robolectric.
# Usage: sh build/aapt.sh <framework-res.apk>
set -e
framework=$1
top=$(pwd)
t=$top/target
rm -rf "$t/aar/x" "$t/generated-sources/r" "$t/generated-assets"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

java build/EncodeData.java build/debug.der src/main/data/recipes.txt "$t/generated-assets"
cp -r src/main/assets/. "$t/generated-assets"

res=""
packages=com.ixberix.util.adutil
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
	[ -f "$aar" ] || continue
	x=$t/aar/x/$(basename "$aar" .aar)
	mkdir -p "$x"
	(cd "$x" && jar xf "$aar")
	case $aar in
		*/aar/main/*) classes=$t/classes ;;
		*) classes=$t/test-classes ;;
	esac
	[ -f "$x/classes.jar" ] && (cd "$classes" && jar xf "$x/classes.jar")
	[ "$classes" = "$t/classes" ] || continue
	packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")
	if [ -d "$x/res" ]; then
		# aapt 1 does not know the <id name="x"/> shorthand.
		find "$x/res" -name '*.xml' -path '*values*' \
			-exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
		res="$res -S $x/res"
	fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res $res -A "$t/generated-assets" -J "$t/generated-sources/r" \
	--extra-packages "$packages" -F "$t/resources.apk"
