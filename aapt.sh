#!/usr/bin/env bash
# Unpacks every AAR that Maven copied, puts their classes where both compilers and the tests find
# them, and links src/main/res with the AARs' resources (Debian's aapt against the platform's
# framework-res.apk): R.java for the app and each library package, and the resource apk that
# Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
# Usage: aapt.sh <AAR dir> <classes dir> <R source dir> <resource apk>
set -euo pipefail
cd "$(dirname "$0")"
aars=$(realpath "$1"); classes=$(realpath -m "$2"); gen=$3; apk=$4
args=(-S src/main/res)
packages=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    # This aapt knows <item type="id">, not the newer <id> tag.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  fi
  # The old support library is there for Glide 3's classes only; its resources clash with AndroidX's.
  case $(basename "$dir") in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
mkdir -p "$gen" "$(dirname "$apk")"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "$extra"
