#!/bin/bash
# GreenMail (Maven Central) as the SMTP server on 127.0.0.1:3025 (mail.smtp.*), with IMAP on 3143 so tests
# can read what was sent, and its REST API moved off 8080 (the program's port) to 3080. Authentication is off:
# any recipient gets a mailbox, readable with any password.
set -e
JAR=target/servers/greenmail-standalone.jar
if [ ! -f "$JAR" ]; then
	mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.0.1 -DoutputDirectory=target/servers -Dmdep.stripVersion=true
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then
	nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
		-Dgreenmail.auth.disabled -Dgreenmail.verbose=false \
		-Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=3080 -jar "$JAR" > target/servers/greenmail.log 2>&1 &
	for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null && break; sleep 1; done
fi
echo "SMTP ready on 3025 (IMAP 3143)"
