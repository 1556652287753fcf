#!/bin/bash
# The Splunk event collector stand-in (stubs/com/evrinex/stubs/splunk/SplunkServer) at the port of
# com.evrinex.dragonfly.social.splunkApi, keeping events under com.evrinex.dragonfly.social.splunkDataDir.
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.dragonfly.social.splunkApi=//p' conf/dragonfly.properties | tail -1 | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.splunk.SplunkServer "$PORT"
