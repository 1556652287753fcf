#!/bin/bash
# Starts a stand-in server of stubs/ (a class with main) in the background unless its port already answers:
#   bash bin/stub.sh <main class> <port> [args...]
# Compiles the program first when needed; the log goes to target/servers/<class>.log.
set -e
cd "$(dirname "$0")/.."
CLASS=$1; PORT=$2; shift 2
if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then echo "$CLASS already on $PORT"; exit 0; fi
mkdir -p target/servers
if [ ! -f target/servers/cp.txt ] || [ ! -d target/classes ]; then
	mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/servers/cp.txt
fi
nohup java -DrootDir=conf -DpropertyFile=dragonfly.properties -cp "target/classes:$(cat target/servers/cp.txt)" \
	"$CLASS" "$PORT" "$@" > "target/servers/${CLASS##*.}.log" 2>&1 &
for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 1; done
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
	echo "$CLASS did not start on $PORT:"; tail -20 "target/servers/${CLASS##*.}.log"; exit 1
fi
echo "$CLASS ready on $PORT"
