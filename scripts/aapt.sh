#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# the AARs into target/aar/{main,test}/. aapt links against Debian's framework-res.apk (API 29).
#  0. src/main/java, less the files listed in build-excludes.txt (not in the build yet), is copied to
#     target/main-java, the build's source folder.
#  1. aapt compiles src/main/res + every AAR's res/ into target/resources.ap_ and writes R.java for the
#     app package and the extra packages (every other R package that a source file of the build uses);
#     each AAR package gets an R.java from its R.txt (same ids).
#  2. The AARs' classes.jar (and libs/*.jar) are unpacked into target/classes (test-only AARs into
#     target/test-classes), since Maven puts no AAR on a class path.
#  3. Robolectric is told where the manifest and the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=com.elvalia.photo_background_changer
T=$PWD/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # Debian's android-framework-res (API 29)

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/main-java" && mkdir -p "$T/main-java"
grep -v '^\s*\(#\|$\)' build-excludes.txt | sed 's#^src/main/java/##' > "$T/excludes.txt" || true
tar -C src/main/java -cf - --exclude-from="$T/excludes.txt" . | tar -C "$T/main-java" -xf -

# The R packages that the build's sources use: imported ones, and the own package of a file that names R unqualified
EXTRA_PACKAGES=$(
  { grep -rhoE '^import [A-Za-z0-9_.]+\.R;?$' "$T/main-java" stubs | sed -E 's/^import (.*)\.R;?$/\1/'
    grep -rlE '(^|[^.A-Za-z0-9_])R\.(layout|id|string|color|drawable|style|dimen|xml|anim|array|raw)\.' "$T/main-java" stubs |
      xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?$' | xargs -r sed -s -nE '0,/^package /s/^package ([A-Za-z0-9_.]+);?.*/\1/p'
  } | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -) || true   # (grep finds nothing: none)

# aapt (v1) can't read some things that aapt2 accepts; rewrite them in a copy of each res/ folder:
# <id name=x/> tags, format= on android: attrs, and forward references @id/x to an id that the same
# file declares further down. (<macro> and 30% dimens came with material 1.5+; none of these AARs has them.)
aapt2_to_aapt() { # $1: a res/ folder
  [ -d "$1" ] || return 0
  local vals others
  vals=$(find "$1" -path '*/values*/*.xml'); others=$(find "$1" -name '*.xml' ! -path '*/values*/*')
  if [ -n "$vals" ]; then
    sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
           -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' $vals
  fi
  [ -z "$others" ] || sed -i 's#"@id/#"@+id/#g' $others
}
for a in "$T"/aar/*/*.aar; do            # x.aar -> x/ (res/, classes.jar, AndroidManifest.xml, ...)
  [ "${a%.aar}" -nt "$a" ] || { rm -rf "${a%.aar}"; unzip -q -o "$a" -d "${a%.aar}"; aapt2_to_aapt "${a%.aar}/res"; }
done
rm -rf "$T/res" && cp -r src/main/res "$T/res" && aapt2_to_aapt "$T/res"

res=(-S "$T/res")
declare -A rtxt                          # R package -> the R.txt files of the AARs that use it
for a in "$T"/aar/main/*.aar; do
  d=${a%.aar}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")
  [ -s "$d/R.txt" ] && rtxt[$p]+=" $d/R.txt"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

G=$T/generated-sources/aapt
rm -rf "$G" && mkdir -p "$G"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$G" ${EXTRA_PACKAGES:+--extra-packages "$EXTRA_PACKAGES"} --output-text-symbols "$T" \
  -F "$T/resources.ap_"

# Each AAR's R class gets just the symbols of its R.txt, with the app's final ids (as AGP does):
# aapt's --extra-packages would give every AAR package a full copy of the app's R (100+ MB of Java).
for p in "${!rtxt[@]}"; do
  mkdir -p "$G/${p//.//}"
  awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; t[k] = $1; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3 }
    (k in val) && !(k in seen) { seen[k] = 1; f[$2] = f[$2] "    public static final " t[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in f) printf "  public static final class %s {\n%s  }\n", c, f[c]
          print "}" }' "$T/R.txt" ${rtxt[$p]} > "$G/${p//.//}/R.java"
done

unpack_classes() { # $1: folder of unpacked AARs, $2: class folder
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do   # (a literal pattern when nothing matches)
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
}
unpack_classes "$T/aar/main" "$T/classes"
[ -d "$T/aar/test" ] && unpack_classes "$T/aar/test" "$T/test-classes"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
