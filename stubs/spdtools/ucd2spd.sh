#!/bin/bash
# Stand-in for the SPD tools' UCD -> SPD converter (/mnt/spdtools/release/ucd2spd.sh), run by
# framework/raas/util/SPDCommandUtil.ucd2spd and struts/RaasUcdToSpd:  ucd2spd.sh <in.ucd|in.zip> <out.spd> [upload key]
# Writes an SPD package: a header naming the source, its size and checksum, then the source scene text.
set -e
IN=$1; OUT=$2
[ -f "$IN" ] || { echo "no such input: $IN" >&2; exit 1; }
mkdir -p "$(dirname "$OUT")"
{
	echo "SPD 1.0"
	echo "source $(basename "$IN") $(stat -c %s "$IN") $(sha1sum "$IN" | cut -d' ' -f1)"
	[ -n "$3" ] && echo "key $3"
	if [[ "$IN" == *.zip ]]; then unzip -p "$IN"; else cat "$IN"; fi
} > "$OUT"
echo "converted $IN -> $OUT"
