#!/bin/bash
# Solr (solr-core from Maven Central, run in Jetty by bin/solr/SolrLauncher.java) on the host:port of
# com.evrinex.dragonfly.solr.host, with the cores of conf/solr (hsdesignset, hsmembership,
# contentengine-family, contentengine-item). Each start copies conf/solr to target/servers/solr/home,
# so the index starts empty; 31-solr-index.sh fills it from the database and the catalog data.
set -e
cd "$(dirname "$0")/../.."
HOSTPORT=$(grep -E '^com\.evrinex\.dragonfly\.solr\.host=' conf/dragonfly.properties | cut -d= -f2 | tr -d '[:space:]')
PORT=${HOSTPORT##*:}
DIR=target/servers/solr
# answers when the core hsdesignset serves /select
ready() {
	(exec 3<>/dev/tcp/127.0.0.1/$PORT && printf 'GET /solr/hsdesignset/select?q=*:*&rows=0 HTTP/1.0\r\n\r\n' >&3 \
		&& head -1 <&3 | grep -q ' 200') 2>/dev/null
}
if [ ! -f "$DIR/lib/solr-core-9.10.1.jar" ]; then
	mvn -q -B -f bin/solr/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$DIR/lib"
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
	rm -rf "$DIR/home"
	cp -r conf/solr "$DIR/home"
	nohup java -Xmx512m -Dsolr.solr.home="$PWD/$DIR/home" -Dsolr.log.dir="$PWD/$DIR" -Dsolr.log.muteconsole=true \
		-cp "$DIR/lib/*" bin/solr/SolrLauncher.java "$PORT" > "$DIR/solr.log" 2>&1 &
	for i in $(seq 1 90); do
		ready && break
		sleep 1
	done
fi
ready || { echo "Solr did not start, see $DIR/solr.log"; exit 1; }
echo "Solr ready on $PORT"
