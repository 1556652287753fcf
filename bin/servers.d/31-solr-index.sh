#!/bin/bash
# The outside indexer's stand-in (stubs/com/evrinex/stubs/solr/SolrIndexer), after Solr (30-solr.sh):
# fills the Solr cores from the database and the catalog data of conf/seek-catalog, then keeps them
# current with a pass every minute while it runs. Started once: its pid is kept in target/servers.
set -e
cd "$(dirname "$0")/../.."
PID=target/servers/SolrIndexer.pid
LOG=target/servers/SolrIndexer.log
if [ -f "$PID" ] && grep -qa SolrIndexer "/proc/$(cat "$PID")/cmdline" 2>/dev/null; then
	echo "SolrIndexer already running"; exit 0
fi
if [ ! -f target/servers/cp.txt ] || [ ! -d target/classes ]; then
	mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/servers/cp.txt
fi
nohup java -DrootDir=conf -DpropertyFile=dragonfly.properties -cp "target/classes:$(cat target/servers/cp.txt)" \
	com.evrinex.stubs.solr.SolrIndexer conf/seek-catalog > "$LOG" 2>&1 &
echo $! > "$PID"
for i in $(seq 1 60); do grep -q '^indexed\|^failed' "$LOG" && break; sleep 1; done
grep -q '^indexed' "$LOG" || { echo "SolrIndexer's first pass failed:"; tail -20 "$LOG"; exit 1; }
grep -m1 '^indexed' "$LOG"
