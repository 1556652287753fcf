#!/bin/bash
# The Wordpress CMS stand-in (stubs/com/evrinex/stubs/wordpress/WordpressServer) at the port of
# com.evrinex.dragonfly.framework.util.wordpress.host, serving the page fragments of
# com.evrinex.dragonfly.framework.util.wordpress.dataDir (conf/wordpress).
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.dragonfly.framework.util.wordpress.host=//p' conf/dragonfly.properties | tail -1 | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.wordpress.WordpressServer "$PORT"
