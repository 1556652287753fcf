#!/bin/bash
# Render service: the `raas` database with its tables (db/raas.sql); the SPD tool stand-ins of
# stubs/spdtools copied to the folder com.evrinex.dragonfly.framework.raas.spdtools.dir names; the render
# output bucket (last segment of com.evrinex.dragonfly.framework.raas.storage.folder.location.S3) and the
# bucket SPDCommandUtil uploads scene SPDs to (autodesk-dragonfly-raas) in the S3 server; then the stand-ins of the render service (port of
# ...raas.render.stub.port) and of the translation-service nodes (ports ...convertor.monitoring.ts.port.start..end).
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
R=com.evrinex.dragonfly.framework.raas

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS raas CHARACTER SET utf8mb4;
GRANT ALL ON raas.* TO 'dragonfly'@'localhost';
GRANT ALL ON raas.* TO 'dragonfly'@'127.0.0.1';
SQL
mariadb -uroot raas < db/raas.sql

TOOLS=$(prop $R.spdtools.dir)
mkdir -p "$TOOLS" "$(prop $R.validation.spd.dir)" "$(prop $R.content.preprocess.dir)"
cp stubs/spdtools/*.sh "$TOOLS/"
chmod +x "$TOOLS"/*.sh

# buckets, with an AWS signature 2 request as the S3 server checks it
S3URL=$(prop com.evrinex.aws.s3.url)
KEY=$(prop com.evrinex.aws.access.id)
SECRET=$(prop com.evrinex.aws.secret.access.key)
OUTPUT=$(prop $R.storage.folder.location.S3)
for BUCKET in "${OUTPUT##*/}" autodesk-dragonfly-raas; do
	[ -n "$BUCKET" ] || continue
	DATE=$(LC_ALL=C date -u +"%a, %d %b %Y %H:%M:%S GMT")
	SIG=$(printf 'PUT\n\n\n\nx-amz-date:%s\n/%s' "$DATE" "$BUCKET" | openssl dgst -sha1 -hmac "$SECRET" -binary | base64)
	curl -s -o /dev/null -X PUT -H "x-amz-date: $DATE" -H "Authorization: AWS $KEY:$SIG" "http://$S3URL/$BUCKET"
done

# the conversion nodes ConversionMonitoring finds on the mod_jk status page (bin/servers.d/62-jkstatus.sh):
# balancer router_df of <com.evrinex.jk.status.dir>/conversion/worker.properties, the program on localhost
JK=$(prop com.evrinex.jk.status.dir)/conversion
mkdir -p "$JK"
printf 'worker.router_df.balance_workers=conversion1\nworker.conversion1.host=localhost\nworker.conversion1.port=8009\n' > "$JK/worker.properties"

bash bin/stub.sh com.evrinex.stubs.raas.RenderServiceStub "$(prop $R.render.stub.port)"
TS=$(seq "$(prop $R.convertor.monitoring.ts.port.start)" "$(prop $R.convertor.monitoring.ts.port.end)")
bash bin/stub.sh com.evrinex.stubs.raas.TranslationServiceStub $TS
echo "render service ready: raas database, SPD tools in $TOOLS, stand-ins on $(prop $R.render.stub.port) and $(echo $TS)"
