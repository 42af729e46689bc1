#!/usr/bin/env bash
# The Android part of the build, run by Maven (generate-sources): AAR classes, R and the
# resource APK that Robolectric loads.  Usage: android.sh <project dir> <build dir>
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$out/classes" "$out/res" "$out/generated-sources/r"

# AARs (copied by maven-dependency-plugin): classes into the class output, res/ compiled by aapt2.
links=()
for file in "$out"/aar-files/*.aar; do
  aar="$out/aars/$(basename "$file" .aar)/"
  [ -d "$aar" ] || { mkdir -p "$aar"; unzip -qo "$file" -d "$aar"; }
  name=$(basename "$aar")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp="$out/classes/.$name.$(basename "$jar").unpacked"
    [ -f "$stamp" ] || { unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' -d "$out/classes"; touch "$stamp"; }
  done
  if [ -d "$aar/res" ]; then
    [ -f "$out/res/$name.zip" ] || aapt2 compile --dir "$aar/res" -o "$out/res/$name.zip"
    links+=(-R "$out/res/$name.zip")
  fi
done

# The app's own resources, R for com.telviro and for the AAR packages, and the resource APK.
rm -f "$out/res/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$out/res/app.zip"
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
# R only for the AAR packages whose classes refer to their R (all of them would be 60 MB of source).
extra=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget
extra=$extra:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime
extra=$extra:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.swiperefreshlayout
extra=$extra:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.github.rahatarmanahmed.cpv
extra=$extra:com.google.android.gms.base:com.google.android.gms.common:com.google.android.material:com.mixpanel.android
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" -o "$out/plates.ap_" \
  --java "$out/generated-sources/r" --auto-add-overlay "${links[@]}" -R "$out/res/app.zip" \
  -A "$base/src/main/assets" --extra-packages "$extra"

# Robolectric reads the manifest and the linked resources from here.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/plates.ap_
android_custom_package=com.telviro
EOF
