#!/usr/bin/env bash
# Unpacks the AAR libraries, links the app's and their resources with Debian's aapt into
# target/resources.ap_ and R.java, writes each library's own R from its R.txt, and puts the
# libraries' classes on the class path (target/classes, target/test-classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/aar/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/aar/r" "$T/classes" "$T/test-classes"

unpack() { # aar, class output folder
  local d="$T/aar/x/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" ; done
  true
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

# aapt v1 reads neither <id name=".."/> nor a format on an android: attr in a declare-styleable.
res=()
for d in "$T"/aar/x/*/res; do
  [ -d "$d" ] || continue
  find "$d" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
  res+=(-S "$d")
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" -A src/main/assets -S src/main/res "${res[@]}" -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --output-text-symbols "$T"

# One R per library package, holding the app's final ids for the names in the library's R.txt.
for d in "$T"/aar/x/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  cat "$d/R.txt" >> "$T/aar/r/$pkg"
done
for f in "$T"/aar/r/*; do
  pkg=$(basename "$f")
  out="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$out"
  awk '!s[$2 " " $3]++' "$f" | sort -s -k2,2 | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; if ($1 == "int") v[k] = $4; else { s = $0; sub(/^[^{]*/, "", s); v[k] = s } next }
    FNR == 1 { print "package " pkg ";\npublic final class R {" }
    { k = $2 " " $3; if (!(k in v)) next
      if ($2 != cur) { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur = $2 }
      print "    public static final " $1 " " $3 " = " v[k] ";" }
    END { if (cur != "") print "  }"; print "}" }' "$T/R.txt" - > "$out/R.java"
done
