#!/bin/bash
# The mobile back end's API stand-in (stubs/com/evrinex/stubs/mobile/MobileApiServer) at the port of
# com.evrinex.dragonfly.mobile.api.login, over the mobile database (bin/servers.d/30-mobile-db.sh).
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.dragonfly.mobile.api.login=//p' conf/dragonfly.properties | tail -1 | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.mobile.MobileApiServer "$PORT"
