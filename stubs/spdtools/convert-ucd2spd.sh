#!/bin/bash
# Stand-in for the content converter (/home/homestyle/spdtools/convert/ucd2spd.sh) that
# struts/internal/SPDConvertAction runs through SPDCommandUtil.convertToSPD:  convert-ucd2spd.sh <content folder>
# Converts <folder>/product.ucd into <folder>/product.spd with the release converter beside this script.
set -e
DIR=$1
[ -f "$DIR/product.ucd" ] || { echo "no product.ucd in $DIR" >&2; exit 1; }
exec "$(dirname "$0")/ucd2spd.sh" "$DIR/product.ucd" "$DIR/product.spd"
