#!/bin/bash
# Stand-in for the local renderer (/mnt/dragonfly/Main/raas-rendering.sh) that SPDCommandUtil.doRendering runs
# after writing the job to rendering.json beside this script (a renderer is not rebuilt): for each rendering
# of the job it writes a placeholder image (plain PPM, the requested size, grey) to
# output/<ResultFileName>/image.0.ppm beside this script.
set -e
HERE=$(dirname "$0")
JSON="$HERE/rendering.json"
[ -s "$JSON" ] || { echo "no job in $JSON" >&2; exit 1; }
NAMES=$(grep -o '"ResultFileName":"[^"]*"' "$JSON" | cut -d'"' -f4)
[ -n "$NAMES" ] || { echo "the job names no ResultFileName" >&2; exit 1; }
W=$(grep -o '"RenderResolutionX":[0-9]*' "$JSON" | head -1 | cut -d: -f2); W=${W:-64}
H=$(grep -o '"RenderResolutionY":[0-9]*' "$JSON" | head -1 | cut -d: -f2); H=${H:-40}
for NAME in $NAMES; do
	mkdir -p "$HERE/output/$NAME"
	{ echo "P2"; echo "$W $H"; echo 255; yes 136 | head -n $((W * H)); } > "$HERE/output/$NAME/image.0.ppm"
	echo "rendered $NAME ${W}x${H}"
done
