#!/bin/bash
# Stand-in of the Seek SOAP services: SearchService and TaxonomyService
# (stubs/com/evrinex/stubs/seek/SeekSoapServer) at the port of com.evrinex.seek.soap.url, answering from the same
# catalog data as the Seek catalog stand-in (conf/seek-catalog).
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
PORT=$(prop com.evrinex.seek.soap.url | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
bash bin/stub.sh com.evrinex.stubs.seek.SeekSoapServer "$PORT" conf/seek-catalog
