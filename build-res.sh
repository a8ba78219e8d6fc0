# Unpacks the AARs, links their resources with the app's against Android's framework (R classes and
# target/resources.apk for Robolectric), and puts their classes beside the app's.
set -e
cd target
rm -rf flat gen && mkdir -p flat gen classes
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf $d; unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  rm -rf $d/res/*-v31
  [ -d $d/res ] && aapt2 compile --dir $d/res -o flat/$(basename $d).zip
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir ../src/main/res -o flat/zz-app.zip
aapt2 link -o resources.apk -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --manifest ../src/main/AndroidManifest.xml --java gen --extra-packages ${pkgs#:} $(printf -- '-R %s ' flat/*.zip)
javac -nowarn -d classes $(find gen -name R.java)
