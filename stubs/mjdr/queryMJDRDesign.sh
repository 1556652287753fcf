#!/bin/bash
# Stand-in for /mnt/queryMJDRDesign.sh on the Meijiadaren (MJDR) server, which CountNewDesigns runs
# over SSH (setting com.evrinex.dragonfly.report.mjdr.script):
#   queryMJDRDesign.sh <from yyyy-MM-dd> <to yyyy-MM-dd>
# Prints the number of MJDR designs created on or after <from> and before <to>. The designs are the
# lines of ${MJDR_DESIGNS:-target/mjdr/designs.txt}, one a line, starting with the creation date.
FILE=${MJDR_DESIGNS:-target/mjdr/designs.txt}
[ -f "$FILE" ] || { echo 0; exit 0; }
awk -v from="$1" -v to="$2" '$1 >= from && $1 < to { n++ } END { print n + 0 }' "$FILE"
