#!/bin/bash
# Starts on this machine every server the program and its tests use (see README):
# MariaDB (db/start.sh), then each script in bin/servers.d in name order. Each script is idempotent:
# it installs what it needs from the registries when missing and starts its server unless it already answers.
set -e
cd "$(dirname "$0")/.."
bash db/start.sh
mkdir -p target/servers
for s in bin/servers.d/*.sh; do
	[ -e "$s" ] || continue
	echo "starting: $s"
	bash "$s"
done
