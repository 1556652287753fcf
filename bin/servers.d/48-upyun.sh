#!/bin/bash
# The UpYun REST storage stand-in (stubs/com/evrinex/stubs/upyun/UpYunServer) at the port of
# com.evrinex.upyun.api.url, keeping files under target/upyun/<bucket>/.
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.upyun.api.url=//p' conf/dragonfly.properties | tail -1 | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.upyun.UpYunServer "$PORT" target/upyun
