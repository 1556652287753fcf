#!/bin/bash
# The conversion service's REST translator stand-in (stubs/com/evrinex/stubs/cv/ConversionRestServer) at the
# port of com.evrinex.drg.cvws.server; it writes output files into the S3 server (30-s3.sh).
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.drg.cvws.server=//p' conf/dragonfly.properties | tail -1 | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.cv.ConversionRestServer "$PORT"
