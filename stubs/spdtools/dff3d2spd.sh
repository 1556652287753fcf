#!/bin/bash
# Stand-in for the SPD tool that framework/raas/convertor/SPDConvertor runs on a design scene
# (setting com.evrinex.dragonfly.framework.raas.convertor.spd.tool):  dff3d2spd.sh <scene.xml> <out.spd>
# Accepts only a <dff3d> scene; writes an SPD package holding its meshes count and the scene.
set -e
IN=$1; OUT=$2
grep -q "<dff3d" "$IN" || { echo "not a dff3d scene: $IN" >&2; exit 1; }
{
	echo "SPD 1.0 dff3d"
	echo "meshes $(grep -o '<meshes>' "$IN" | wc -l)"
	cat "$IN"
} > "$OUT"
