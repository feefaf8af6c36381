#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
#  1. copies src/main/java into target/src, less the files the pom's <excluded.sources> leaves out;
#  2. unzips the AARs that maven-dependency-plugin copied, puts their classes on the class path
#     (main AARs into the main output folder, test-only AARs into the test output folder);
#  3. rewrites AAR resources that Debian's aapt 10 can't read, and runs aapt to make the
#     resource package Robolectric reads and the R classes of packages that ship no R.java.
set -euo pipefail
shopt -s nullglob
AAPT_DIR=$1; CLASSES=$2; TEST_CLASSES=$3; EXCLUDED=${4:-}
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$AAPT_DIR/src"; mkdir -p "$AAPT_DIR/src"
cp -r src/main/java/. "$AAPT_DIR/src/"
for f in $EXCLUDED; do rm -f "$AAPT_DIR/src/$f"; done

# 2. AARs: their classes are unpacked once into aar-classes(-test), and the output folders start
# from a fresh copy of them on every build, so no class of a file now excluded lingers there.
MAIN_OUT=$CLASSES; TEST_OUT=$TEST_CLASSES
CLASSES=$AAPT_DIR/aar-classes; TEST_CLASSES=$AAPT_DIR/aar-classes-test
mkdir -p "$CLASSES" "$TEST_CLASSES" "$AAPT_DIR/aar"
unpack() { # aar-file dest-classes
  local name; name=$(basename "$1" .aar)
  local dir="$AAPT_DIR/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
  fi
  [ -f "$2/.aars-unpacked" ] && return 0
  [ -f "$dir/classes.jar" ] && (cd "$2" && unzip -qq -o "$dir/classes.jar")
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do (cd "$2" && unzip -qq -o "$j"); done; fi
  return 0
}
RES_ARGS=(); PACKAGES=()
for a in "$AAPT_DIR"/aars/*.aar; do
  unpack "$a" "$CLASSES"
  dir="$AAPT_DIR/aar/$(basename "$a" .aar)"
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  PACKAGES+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for a in "$AAPT_DIR"/aars-test/*.aar; do
  [ -e "$AAPT_DIR/aars/$(basename "$a")" ] || unpack "$a" "$TEST_CLASSES"
done

touch "$CLASSES/.aars-unpacked" "$TEST_CLASSES/.aars-unpacked"
rm -rf "$MAIN_OUT" "$TEST_OUT"
cp -r "$CLASSES" "$MAIN_OUT"
cp -r "$TEST_CLASSES" "$TEST_OUT"

# 3. aapt
SHIPPED=$(grep -rl --include=R.java '^public final class R' src/main/java | xargs -r sed -n -E 's/^package ([^;]+);/\1/p')
EXTRA=()
for p in "${PACKAGES[@]}" ai.meldavex.grow ai.meldavex.mobile.framework; do
  grep -qx "$p" <<<"$SHIPPED" || EXTRA+=("$p")
done
rm -rf "$AAPT_DIR/gen"; mkdir -p "$AAPT_DIR/gen"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I "$FRAMEWORK" -J "$AAPT_DIR/gen" -F "$AAPT_DIR/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}")"
# The lStar rewrite drops android:lStar (0x01010647) from ColorStateListItem: put it back, sorted.
python3 - "$AAPT_DIR/gen" <<'PY'
import os, re, sys
for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        p = os.path.join(root, f); s = open(p).read()
        m = re.search(r'public static final int\[\] ColorStateListItem = \{\s*([^}]*?)\s*\};', s)
        if not m or '0x01010647' in m.group(1): continue
        vals = [v.strip() for v in m.group(1).split(',') if v.strip()]
        vals = sorted(vals + ['0x01010647'], key=lambda v: int(v, 16))
        idx = vals.index('0x01010647')
        s = s[:m.start(1)] + ', '.join(vals) + s[m.end(1):]
        def shift(mm):
            n = int(mm.group(2)); return f'{mm.group(1)}{n + 1 if n >= idx else n};'
        s = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);', shift, s)
        s = s.replace('public static final int ColorStateListItem_alpha = ', f'public static final int ColorStateListItem_android_lStar = {idx};\n        public static final int ColorStateListItem_alpha = ', 1)
        open(p, 'w').write(s)
PY
