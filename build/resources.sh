#!/usr/bin/env bash
# Resource step of the build (run by the pom in generate-sources):
# packs src/main/res and src/main/assets with Debian's aapt into target/resources.ap_, writes R.java into
# target/generated-sources/r, and keeps every resource that the first commit's R.java names at its id there.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
ids=$base/src/main/java/com/tencent/qqcalendar/R.java
out=$base/target/aapt
rm -rf "$out" target/generated-sources/r
mkdir -p "$out/pass1" "$out/config/com/android/tools" target/generated-sources/r

# Pass 1: learn which type/name pairs res/ defines.
aapt package -f -m -J "$out/pass1" -M "$manifest" -S src/main/res -I "$framework"

# pairs "type name id" from an R.java (styleable is no resource type)
pairs() {
	awk '/public static final class /{t=$5} /public static final int [A-Za-z_0-9]+=0x/{
		if (t != "styleable") { split($5, a, "[=;]"); print t, a[1], a[2] } }' "$1"
}
pairs "$out/pass1/com/tencent/qqcalendar/R.java" | sort -k1,2 > "$out/defined.txt"
pairs "$ids" | sort -k1,2 > "$out/original.txt"

# Pass 2 input: a copy of res/ with a public.xml pinning the names both define to their original ids.
cp -r src/main/res "$out/res"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	join -j1 <(awk '{print $1"/"$2}' "$out/defined.txt") \
		<(awk '{print $1"/"$2, $3}' "$out/original.txt") |
		awk '{split($1, a, "/"); printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", a[1], a[2], $2}'
	# aapt takes a public id only for an id that values/ declares, not one made with @+id in a layout
	awk '$1 == "id" {print $2}' "$out/defined.txt" |
		grep -vxFf <(cat src/main/res/values*/*.xml | grep -o 'type="id" name="[^"]*"' | cut -d'"' -f4) |
		awk '{printf "  <item type=\"id\" name=\"%s\"/>\n", $1}'
	echo '</resources>'
} > "$out/res/values/public.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J target/generated-sources/r -M "$manifest" -S "$out/res" "${assets[@]}" \
	-I "$framework" -F target/resources.ap_

# Robolectric finds the resources through this file on the test class path.
cat > "$out/config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.tencent.qqcalendar
EOF

# androidx.test:monitor comes as an AAR (copied by the pom); its classes go on the test class path.
if [ -f target/aar/monitor.aar ]; then
	(cd target/aar && jar xf monitor.aar classes.jar)
fi
