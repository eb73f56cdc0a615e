#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources, after dependency:copy-dependencies put every AAR
# (all scopes, transitive) into $TARGET/aars/*.aar. It
#  1. unzips each AAR to $TARGET/aars/x/<name>/ and rewrites aapt2-only resource syntax for aapt(1)
#  2. unzips every classes.jar (+ libs/*.jar) into $TARGET/aar-classes (one class-path directory)
#  3. runs Debian's aapt over app res + every AAR res -> $TARGET/resources.ap_, and R.java for the app
#     package and for every library package that has resources (--extra-packages)
#  4. writes com/android/tools/test_config.properties onto the test class path for Robolectric
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARS="$TARGET/aars"
CLASSES="$TARGET/aar-classes"
RDIR="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
ASSETS="$BASEDIR/src/main/assets"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"

rm -rf "$CLASSES" "$RDIR" "$AARS/x"
mkdir -p "$CLASSES" "$RDIR" "$AARS/x" "$TARGET/test-classes/com/android/tools"

# 1. unzip
for a in "$AARS"/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AARS/x/$n"; unzip -qo "$a" -d "$AARS/x/$n"
done

# aapt2-only syntax that aapt(1) rejects, rewritten in the unpacked copies (never in ~/.m2):
values_xml() { find "$AARS/x" -path '*/res/values*' -name '*.xml' -print0; }
#  a) <id name="x"/> (lifecycle 2.3.1, savedstate 1.1.0)  -> <item type="id" name="x"/>
#     aapt: "Found tag id where item is expected"
#  b) <attr format="dimension" name="android:translationX"/> (constraintlayout 2.1.4) -> no format on android: attrs
#     aapt: 'Attribute "android:translationX" has already been defined'
values_xml | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
#  c) forward reference "@id/x" to an id declared later in the same layout (material 1.4.0 time picker)
#     aapt: "No resource found that matches the given name (at 'checkedButton' with value '@id/...')"
find "$AARS/x" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
# Only needed for newer libraries (tier 2: core >= 1.7, material 1.6); no-ops for the default versions:
#  d) core >= 1.7: <attr name="android:lStar"/> (API 31) in styleable ColorStateListItem -> removed here,
#     the R field ColorStateListItem_android_lStar is aliased to ColorStateListItem_lStar after aapt
#     aapt: "In <declare-styleable> ColorStateListItem, unable to find attribute android:lStar"
values_xml | xargs -0 -r sed -i -e '/<attr name="android:lStar"\/>/d'
#  e) -v31+ qualified dirs use API 31+ framework resources (material 1.6: @android:color/system_neutral1_1000)
#     -> dropped (Robolectric at SDK 35 then uses the pre-31 resources)
find "$AARS/x" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
#  f) material 1.6: <dimen name="m3_fab_corner_size">30%</dimen> -> fraction-format dimen item
#     aapt: "Fraction types not allowed (at 'm3_fab_corner_size' with value '30%')"
values_xml | xargs -0 -r sed -i -E \
  -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
#  g) material >= 1.9: <macro name="m">body</macro> + "@macro/m" references -> references expanded, macros removed
#     aapt: "Found tag macro where item is expected"
if grep -rqs --include='*.xml' '<macro ' "$AARS"/x/*/res/values*; then
  macros="$AARS/macros.tsv"
  grep -rhos --include='*.xml' '<macro name="[^"]*">[^<]*</macro>' "$AARS"/x/*/res/values* \
    | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#\1\t\2#' > "$macros"
  find "$AARS/x" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r grep -lZ -e '@macro/' -e '<macro ' \
    | xargs -0 -r perl -i -e '
        BEGIN { open(M, "<", shift @ARGV) or die; while (<M>) { chomp; my ($k,$v) = split /\t/, $_, 2; $m{$k} = $v } }
        while (<>) { s#^\s*<macro name="[^"]*">[^<]*</macro>\s*\n##; 1 while s#\@macro/([A-Za-z0-9_.]+)#exists $m{$1} ? $m{$1} : "\@macro/$1"#e; print }' "$macros"
fi

# 2. + collect res dirs / library packages
res_args=(-S "$BASEDIR/src/main/res")
# resources of the library stand-ins in stubs/
[ -d "$BASEDIR/stubs/res" ] && res_args+=(-S "$BASEDIR/stubs/res")
pkgs=()
for d in $(ls -d "$AARS"/x/*/ | sort); do
  d="${d%/}"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # a library package gets its own R only if the library declares resources
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
  fi
done
rm -rf "$CLASSES/META-INF/versions" "$CLASSES/module-info.class"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

# 3. aapt (first -S wins on duplicates: app res first)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$extra" \
  -J "$RDIR" -F "$APK"
{ set +x; } 2>/dev/null

# (d) continued: alias the dropped android:lStar styleable index to the app lStar one
for r in $(grep -rl 'int ColorStateListItem_lStar' "$RDIR" || true); do
  sed -i -E 's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' "$r"
done

# BuildConfig for the app package, as Android's build writes it: this build is a release (DEBUG false)
printf 'package %s;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = false;\n}\n' \
  "$APP_PACKAGE" > "$RDIR/${APP_PACKAGE//.//}/BuildConfig.java"

# 4. Robolectric config (binary resources: it reads android_resource_apk)
mkdir -p "$TARGET/merged-assets"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$BASEDIR/src/main/res
android_merged_assets=$([ -d "$ASSETS" ] && echo "$ASSETS" || echo "$TARGET/merged-assets")
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "build-res.sh: $(( ${#res_args[@]} / 2 )) res dirs, $(find "$RDIR" -name R.java | wc -l) R.java, apk $(stat -c %s "$APK") bytes"
