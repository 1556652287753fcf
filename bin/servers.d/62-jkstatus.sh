#!/bin/bash
# The mod_jk status page stand-in (stubs/com/evrinex/stubs/jk/JkStatusServer) at com.evrinex.jk.status.port,
# computing the page from the worker.properties files under com.evrinex.jk.status.dir.
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.jk.status.port=//p' conf/dragonfly.properties | tail -1)
DIR=$(sed -n 's/^com.evrinex.jk.status.dir=//p' conf/dragonfly.properties | tail -1)
mkdir -p "$DIR"
bash bin/stub.sh com.evrinex.stubs.jk.JkStatusServer "$PORT" "$DIR"
