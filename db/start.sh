#!/bin/bash
# Installs MariaDB from Debian's packages when missing, starts it on 127.0.0.1:3306,
# creates the databases and the user that conf/dragonfly.properties names, and loads db/schema.sql.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	(mariadbd-safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS dragonfly CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS storage CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'dragonfly'@'localhost' IDENTIFIED BY 'dragonfly';
CREATE USER IF NOT EXISTS 'dragonfly'@'127.0.0.1' IDENTIFIED BY 'dragonfly';
GRANT ALL ON dragonfly.* TO 'dragonfly'@'localhost';
GRANT ALL ON dragonfly.* TO 'dragonfly'@'127.0.0.1';
GRANT ALL ON storage.* TO 'dragonfly'@'localhost';
GRANT ALL ON storage.* TO 'dragonfly'@'127.0.0.1';
SQL
mariadb -uroot dragonfly < schema.sql
mariadb -uroot storage < storage.sql
echo "MariaDB ready: databases dragonfly, storage"
