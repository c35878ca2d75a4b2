# Runs in Maven's generate-sources phase: unpacks the aars' classes and has aapt make R and the
# resource package that Robolectric reads. Argument: the build folder (default target).
set -e
cd "$(dirname "$0")"
out=${1:-target}
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
for a in "$out"/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" classes.jar -d "$out/aar/$n"
  # library classes go into the app's own output, as an APK bundles them; monitor is for tests only
  case $n in monitor-*) ;; *) (cd "$out/classes" && jar xf "../aar/$n/classes.jar" && rm -rf META-INF) ;; esac
done
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.ralbedor.b_star:com.ralbedor.login:com.ralbedor.main:com.ralbedor.hospital:com.ralbedor.bingli:com.ralbedor.service:com.ralbedor.setting \
  -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(cd "$out" && pwd)/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > "$out/test-classes/com/android/tools/test_config.properties"
