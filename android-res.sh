#!/bin/bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources, after
# dependency:copy-dependencies has put every AAR into target/aar):
#  1. unzip each AAR's classes.jar and libs/*.jar into target/classes (emptied first), the one directory that
#     is on the Kotlin, javac and Surefire class paths without being a Maven dependency;
#  2. rewrite the few AAR resource constructs aapt v1 + API 29 cannot read, then compile src/main/res plus
#     every AAR's res with aapt into the app's R.java and target/resources.ap_ (read by Robolectric);
#  3. write an R class for each library package whose inner classes extend the app's R classes.
# Needs Debian's aapt, android-framework-res (API 29) and unzip.
set -euo pipefail
cd "$(dirname "$0")"
T=target FW=/usr/share/android-framework-res/framework-res.apk GEN=target/generated-sources/r
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP=$(pkg src/main/AndroidManifest.xml)
rm -rf $T/aar-x $GEN $T/classes && mkdir -p $T/aar-x $GEN $T/classes
RES=() LIBS=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  LIBS+=("$(pkg "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  # aapt v1 + API 29 cannot take: API 30+ resource folders, <id name=..>, a format on android: attrs,
  # android:lStar (API 31; kept as a local attr so R.styleable.ColorStateListItem_android_lStar exists),
  # <dimen>N%</dimen>, and @id/ references to ids declared further down a layout.
  rm -rf "$d"/res/*-v3[0-9]*
  # <macro> (aapt2 only): substitute each @macro/NAME by its value, then drop the definitions
  find "$d/res" -path '*/values*.xml' -exec sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#p' {} + > "$d/macros.sed"
  if [ -s "$d/macros.sed" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" -e '/<macro name=/d' {} +
  fi
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#"@id/#"@+id/#g' {} +
  RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $GEN -F $T/resources.ap_ > $T/aapt.log 2>&1 || { grep -v 'nothing matches overlay' $T/aapt.log >&2; exit 1; }
R=$GEN/${APP//.//}/R.java
# The app's R holds every resource; a library's R$attr etc. extend it, and the JVM's field lookup
# finds the inherited static fields, so library bytecode links without 70 full copies of R.
sed -i 's/public static final class/public static class/' $R
TYPES=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' $R)
for p in $(printf '%s\n' "${LIBS[@]}" | sort -u | grep -vx "$APP"); do
  mkdir -p $GEN/${p//.//}
  { echo "package $p; public final class R { private R() {}"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done; echo "}"; } > $GEN/${p//.//}/R.java
done
rm -rf $T/aar   # copy-dependencies refills it each build, so a changed version leaves no stale AAR behind
