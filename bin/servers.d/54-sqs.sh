#!/bin/bash
# ElasticMQ (Maven Central, org.elasticmq:elasticmq-server_2.13, class path resolved by bin/sqs/pom.xml) as the
# SQS-compatible server that SQSTransport (com.evrinex.cv.api) sends conversion jobs to, on localhost at the port
# of com.evrinex.sqs.url, with the queue com.evrinex.sqs.queue (at <url>queue/<name>). Messages are kept in memory.
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
PORT=$(prop com.evrinex.sqs.url | sed 's#^[a-z]*://[^:/]*:\([0-9]*\).*#\1#')
QUEUE=$(prop com.evrinex.sqs.queue)
mkdir -p target/servers
if [ ! -s target/servers/elasticmq-cp.txt ]; then
	mvn -q -B -f bin/sqs/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/target/servers/elasticmq-cp.txt"
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
	cat > target/servers/elasticmq.conf <<CONF
include classpath("application.conf")
node-address { protocol = http, host = localhost, port = $PORT, context-path = "" }
rest-sqs { enabled = true, bind-port = $PORT, bind-hostname = "127.0.0.1", sqs-limits = strict }
rest-stats { enabled = false }
queues { $QUEUE {} }
CONF
	nohup java -Xmx256m -Dconfig.file=target/servers/elasticmq.conf -cp "$(cat target/servers/elasticmq-cp.txt)" \
		org.elasticmq.server.Main > target/servers/elasticmq.log 2>&1 &
	for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 1; done
fi
echo "SQS (ElasticMQ) ready on $PORT, queue $QUEUE"
