#!/bin/bash
# The SimpleDB and EC2 stand-in (stubs/com/evrinex/stubs/aws/AwsServer) where the typica client aims:
# https://sdb.amazonaws.com and https://ec2.amazonaws.com on port 443. Both host names are mapped to
# 127.0.0.1 in /etc/hosts, as for the S3 server. The server's certificate (a self-signed one for both
# names, in target/servers/aws.p12) is added to the JDK's default trust store (cacerts), so the client
# trusts it as it would Amazon's. SimpleDB keeps its domains under com.evrinex.aws.sdb.dir and EC2 its
# registry of instances under com.evrinex.aws.ec2.dir (conf/dragonfly.properties, relative to this folder).
set -e
cd "$(dirname "$0")/../.."
HOSTS="sdb.amazonaws.com ec2.amazonaws.com"
PORT=443
KEYSTORE=target/servers/aws.p12
STOREPASS=dragonfly-aws
ALIAS=dragonfly-aws-stand-in
mkdir -p target/servers
if [ ! -f "$KEYSTORE" ]; then
	keytool -genkeypair -keystore "$KEYSTORE" -storetype PKCS12 -storepass "$STOREPASS" -alias aws \
		-keyalg RSA -keysize 2048 -validity 3650 -dname "CN=sdb.amazonaws.com" \
		-ext "SAN=dns:sdb.amazonaws.com,dns:ec2.amazonaws.com" -noprompt
fi
fingerprint() { sed -n 's/^[[:space:]]*SHA256: //p'; }
MINE=$(keytool -list -v -keystore "$KEYSTORE" -storetype PKCS12 -storepass "$STOREPASS" -alias aws | fingerprint)
TRUSTED=$(keytool -list -v -cacerts -storepass changeit -alias "$ALIAS" 2>/dev/null | fingerprint || true)
if [ "$MINE" != "$TRUSTED" ]; then
	[ -z "$TRUSTED" ] || keytool -delete -cacerts -storepass changeit -alias "$ALIAS"
	keytool -exportcert -keystore "$KEYSTORE" -storetype PKCS12 -storepass "$STOREPASS" -alias aws -rfc \
		-file target/servers/aws.crt
	keytool -importcert -cacerts -storepass changeit -noprompt -alias "$ALIAS" -file target/servers/aws.crt
fi
for HOST in $HOSTS; do
	if ! grep -qw "$HOST" /etc/hosts; then
		[ -z "$(tail -c1 /etc/hosts)" ] || echo >> /etc/hosts
		echo "127.0.0.1 $HOST" >> /etc/hosts
	fi
done
bash bin/stub.sh com.evrinex.stubs.aws.AwsServer "$PORT" "$KEYSTORE" "$STOREPASS"
