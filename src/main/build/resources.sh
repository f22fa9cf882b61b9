#!/usr/bin/env bash
# Build step run by the pom (antrun): each AAR's classes go into target/classes and its res/ beside it; Debian's aapt makes R for the app, for every package of the code that
# uses R and for each AAR's package, and packs the resource APK that Robolectric loads; gcc builds the
# stand-in native library; keytool makes the stub server's self-signed key (also the tests' trust store).
# Arguments: target directory, framework-res.apk, packages of the code that use R (colon-separated).
set -euo pipefail
target=$1; framework=$2; code_packages=$3
cd "$(dirname "$0")/../../.."
mkdir -p "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar" && { [ ! -f classes.jar ] || (cd "$target/classes" && jar xf "$dir/classes.jar"); })
  fi
done
rm -rf "$target/classes/META-INF"
res=(-S src/main/res)
packages=$code_packages
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

mkdir -p "$target/native"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libimageViewLibrary.so" stubs/native/imageViewLibrary.c

if [ ! -f "$target/stub-server.jks" ] || [ stubs/server/hosts -nt "$target/stub-server.jks" ]; then
  rm -f "$target/stub-server.jks"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
    -ext SAN=dns:server.example,dns:settings.example,dns:images.example,dns:en.wikipedia.org,dns:fa.wikipedia.org,dns:mymemory.translated.net,dns:localhost,ip:127.0.0.1 \
    -keystore "$target/stub-server.jks" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
fi
