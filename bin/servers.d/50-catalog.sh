#!/bin/bash
# Stand-ins of the catalog side, each at the port of its settings key:
# the Seek catalog service (stubs/com/evrinex/stubs/seek/SeekServer, com.evrinex.seek.api.server) and the
# content service's family info (ContentServiceServer, com.evrinex.drg.contentservice.server), both
# answering from the catalog data in conf/seek-catalog; the configurator and image-composite services
# (ConfiguratorServer, com.evrinex.dragonfly.config.api.url) with the products in conf/configurator.
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
port() { prop "$1" | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#'; }
bash bin/stub.sh com.evrinex.stubs.seek.SeekServer "$(port com.evrinex.seek.api.server)" conf/seek-catalog
bash bin/stub.sh com.evrinex.stubs.contentservice.ContentServiceServer "$(port com.evrinex.drg.contentservice.server)" conf/seek-catalog
bash bin/stub.sh com.evrinex.stubs.configurator.ConfiguratorServer "$(port com.evrinex.dragonfly.config.api.url)" conf/configurator
