# Unpacks the AARs that copy-dependencies left in target/aar (classes onto the class paths) and makes
# the library packages' R classes and the resource apk that Robolectric loads, with Debian's aapt.
set -e
cd target
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes test-classes generated-sources/r
res=""
for scope in compile test; do
  out=classes
  [ $scope = test ] && out=test-classes
  for aar in aar/$scope/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    [ $scope = compile ] && [ -d "$dir/res" ] && res="$res -S $dir/res"
  done
done
# aapt v1 reads no <id name="x"/>, and its framework-res.apk (API 29) has no android:lStar.
find aar-x -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.apk \
  --extra-packages androidx.activity:androidx.compose.foundation:androidx.compose.material3:androidx.compose.ui:androidx.compose.ui.graphics:androidx.core:androidx.customview.poolingcontainer:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup
# The app's own R is src/main/java/com/ralvavik/app/R.java; res/values/public.xml keeps its ids.
rm generated-sources/r/com/ralvavik/app/R.java
