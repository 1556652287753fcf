#!/bin/bash
# The ADA community service stand-in (stubs/com/evrinex/stubs/ada/AdaServer) at the port of
# com.evrinex.dragonfly.social.adaUrl, keeping its data under com.evrinex.dragonfly.social.adaDataDir
# (seeded with the profile form's combo lists and its first user, the site admin of db/schema.sql).
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
PORT=$(prop com.evrinex.dragonfly.social.adaUrl | sed 's#.*:\([0-9]*\)/*$#\1#')
DIR=$(prop com.evrinex.dragonfly.social.adaDataDir)
mkdir -p "$DIR"
[ -f "$DIR/profile-combos.json" ] || cp stubs/com/evrinex/stubs/ada/profile-combos.json "$DIR/"
[ -f "$DIR/users.json" ] || cp stubs/com/evrinex/stubs/ada/users.json "$DIR/"
bash bin/stub.sh com.evrinex.stubs.ada.AdaServer "$PORT"
