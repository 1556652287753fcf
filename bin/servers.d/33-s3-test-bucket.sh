#!/bin/bash
# the bucket PersistenceUtil_Test's main uploads dff.spd to (fixed in its code: sample-testing-bucket),
# created in the S3 server of 30-s3.sh with an AWS signature 2 request as that server checks it (as 60-raas.sh).
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
S3URL=$(prop com.evrinex.aws.s3.url)
KEY=$(prop com.evrinex.aws.access.id)
SECRET=$(prop com.evrinex.aws.secret.access.key)
BUCKET=sample-testing-bucket
DATE=$(LC_ALL=C date -u +"%a, %d %b %Y %H:%M:%S GMT")
SIG=$(printf 'PUT\n\n\n\nx-amz-date:%s\n/%s' "$DATE" "$BUCKET" | openssl dgst -sha1 -hmac "$SECRET" -binary | base64)
curl -s -o /dev/null -X PUT -H "x-amz-date: $DATE" -H "Authorization: AWS $KEY:$SIG" "http://$S3URL/$BUCKET"
echo "S3 bucket $BUCKET ready"
