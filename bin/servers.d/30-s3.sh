#!/bin/bash
# S3Proxy (Maven Central, org.gaul:s3proxy, filesystem store under target/servers/s3) as the S3-compatible
# server on localhost, at the host:port of com.evrinex.aws.s3.url in conf/dragonfly.properties. It checks the
# AWS signatures of requests against com.evrinex.aws.access.id / com.evrinex.aws.secret.access.key, and serves
# public-read objects to anonymous GET/HEAD. jets3t reaches it through src/main/resources/jets3t.properties
# (same host and port, path-style requests). The bucket named by com.evrinex.bucket is created at start.
# The object URLs the code builds are virtual-host style (<bucket>.<com.evrinex.aws.s3.url>), as on S3; their
# host names are mapped to 127.0.0.1 in /etc/hosts, as S3's DNS would.
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
S3URL=$(prop com.evrinex.aws.s3.url)
BUCKET=$(prop com.evrinex.bucket)
HOST=${S3URL%%:*}
PORT=${S3URL##*:}
JAR=target/servers/s3proxy.jar
if [ ! -f "$JAR" ]; then
	mvn -q -B dependency:copy -Dartifact=org.gaul:s3proxy:2.6.0:jar:jar-with-dependencies \
		-DoutputDirectory=target/servers -Dmdep.stripVersion=true -Dmdep.stripClassifier=true
fi
if ! grep -qw "$BUCKET.$HOST" /etc/hosts; then
	[ -z "$(tail -c1 /etc/hosts)" ] || echo >> /etc/hosts
	echo "127.0.0.1 $HOST $BUCKET.$HOST" >> /etc/hosts
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
	mkdir -p "target/servers/s3/$BUCKET"
	cat > target/servers/s3proxy.conf <<EOF
s3proxy.endpoint=http://127.0.0.1:$PORT
s3proxy.virtual-host=$HOST
s3proxy.authorization=aws-v2-or-v4
s3proxy.identity=$(prop com.evrinex.aws.access.id)
s3proxy.credential=$(prop com.evrinex.aws.secret.access.key)
jclouds.provider=filesystem
jclouds.filesystem.basedir=$PWD/target/servers/s3
EOF
	nohup java -jar "$JAR" --properties target/servers/s3proxy.conf > target/servers/s3proxy.log 2>&1 &
	for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 1; done
fi
echo "S3 (S3Proxy) ready on $PORT, bucket $BUCKET"
