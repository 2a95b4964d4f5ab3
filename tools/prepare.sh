#!/usr/bin/env bash
# Build step run by Maven (pom.xml, antrun): unpacks the AARs' classes, makes R and the resource
# package with Debian's aapt, the Robolectric test config and the server's TLS keystore.
# "prepare.sh test" handles the test-scope AARs (androidx.test) instead.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ "${1:-}" = test ]; then
  mkdir -p $t/test-classes/com/android/tools $t/aar-test
  for f in $t/aar-test-files/*.aar; do
    [ -f "$f" ] || continue
    unzip -qo "$f" classes.jar -d "$t/aar-test/$(basename "$f" .aar)"
    unzip -qo "$t/aar-test/$(basename "$f" .aar)/classes.jar" -d $t/test-classes -x 'META-INF/*'
  done
  cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.evnebex.app
P
  exit 0
fi
mkdir -p $t/aar
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
done
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for d in $t/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
if [ ! -f $t/server.jks ]; then
  keytool -genkeypair -keystore $t/server.jks -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,dns:sp.example,dns:sp.rental-app.example,dns:sp.rental-homes.example,dns:sp.rental-service.example,dns:sp.housing.example,dns:sp.property-site.example,dns:www.rental-homes.example,dns:web.example,ip:127.0.0.1 >/dev/null 2>&1
fi
