#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts each AAR's classes on the class path,
# compiles the app's and the libraries' resources with aapt into R classes and a resource apk,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.zalredor.clockreminder
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x $T/r $T/assets

# Unpacks one AAR once: its jars into the given classes folder, its res and R.txt kept aside.
unpack() { # $1: the aar, $2: classes folder
    local name dir jar
    name=$(basename "$1" .aar)
    dir=$T/aar/x/$name
    [ -f "$dir/.done" ] && return 0
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/>, android: attrs with a format in a declare-styleable,
        # and @id/ before the id is declared.
        find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
            -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
}

main_names=""
for aar in $T/aar/main/*.aar; do
    unpack "$aar" $T/classes
    main_names="$main_names $(basename "$aar" .aar)"
done
for aar in $T/aar/test/*.aar; do
    case " $main_names " in *" $(basename "$aar" .aar) "*) continue ;; esac
    unpack "$aar" $T/test-classes
done

# Resources and assets: the app's first, then each library's.
res_args=(-S src/main/res)
rm -rf $T/assets && mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for name in $main_names; do
    dir=$T/aar/x/$name
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -rn "$dir/assets/." $T/assets/
done
aapt package -f --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A $T/assets -I $FRAMEWORK --custom-package $PKG --output-text-symbols $T/r \
    -m -J $T/generated-sources/r -F $T/resources.ap_

# Each library that reads its own R gets one with the symbols its R.txt lists, valued as the app's R.
for name in $main_names; do
    dir=$T/aar/x/$name
    [ -s "$dir/R.txt" ] || continue
    lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$lib" ] && [ "$lib" != "$PKG" ] || continue
    out=$T/generated-sources/r/${lib//.//}/R.java
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$lib" '
        FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; val[key] = substr($0, 4); jt[key] = (index(val[key], "{") ? "int[]" : "int"); next }
        { key = $2 " " $3; if (!(key in val) || seen[key]++) next; types[$2] = types[$2] "        public static final " jt[key] " " $3 " = " val[key] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in types) print "    public static final class " t " {\n" types[t] "    }"
            print "}"
        }' $T/r/R.txt "$dir/R.txt" > "$out"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
EOF

# A class path for checking single files with javac.
{ cat $T/cp-libs.txt 2>/dev/null; echo ":$PWD/$T/classes"; } | tr -d '\n' > $T/cp.txt
