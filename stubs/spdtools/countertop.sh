#!/bin/bash
# Stand-in for the countertop generator that KohlerCountertopGeneratorUtil runs
# (setting com.evrinex.dragonfly.framework.raas.convertor.countertop.tool):
#   countertop.sh <cabinet ucd url|path> <library name> <material name> <out.ucd>
# Copies the cabinet's UCD and sets its countertop to the given render-library material.
set -e
SRC=$1; OUT=$4
mkdir -p "$(dirname "$OUT")"
case "$SRC" in
	http://*|https://*) curl -sf "$SRC" -o "$OUT" ;;
	file://*) cp "${SRC#file://}" "$OUT" ;;
	*) cp "$SRC" "$OUT" ;;
esac
echo "countertop $2/$3" >> "$OUT"
