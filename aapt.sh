#!/usr/bin/env bash
# Build step (called by the pom): unpacks the served AARs and the PullToRefresh apklib, puts their
# classes on the class path, and makes R and the resource apk with Debian's aapt for Robolectric.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$target/generated-sources/r" "$target/generated-sources/apklib"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" \
	"$target/generated-sources/r" "$target/generated-sources/apklib"
res=() packages=()
for f in "$target"/aar/*.aar "$target"/aar/*.apklib; do
	name=$(basename "$f")
	dir=$work/${name%.*}
	unzip -q -o "$f" -d "$dir"
	case "$name" in
		androidx.test.*) out=$target/test-classes ;;
		*) out=$target/classes ;;
	esac
	if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
	if [ -d "$dir/src" ]; then cp -r "$dir/src/." "$target/generated-sources/apklib/"; fi
	[ "$out" = "$target/classes" ] || continue
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
	if [ -s "$dir/R.txt" ] || [ -d "$dir/src" ]; then
		packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
	-A "$base/src/main/assets" -I "$framework" \
	-J "$target/generated-sources/r" --extra-packages "$extra" \
	-F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.wellerel.app
PROPS
