#!/bin/bash
# The mobile back end's database `mobile` on the MariaDB that db/start.sh starts, for the user dragonfly,
# with the tables of db/mobile.sql (com.evrinex.homestyler.db.mobile.*; read by the mobile API stand-in).
set -e
cd "$(dirname "$0")/../.."
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS mobile CHARACTER SET utf8mb4;
GRANT ALL ON mobile.* TO 'dragonfly'@'localhost';
GRANT ALL ON mobile.* TO 'dragonfly'@'127.0.0.1';
SQL
mariadb -uroot mobile < db/mobile.sql
echo "MariaDB database mobile ready"
