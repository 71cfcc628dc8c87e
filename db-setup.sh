#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, creates the database
# and its user from src/main/resources/server.properties, and loads the schema.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping --silent 2>/dev/null; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd-safe </dev/null >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mariadb-admin ping --silent 2>/dev/null && break; sleep 1; done
fi
prop() { grep "^$1=" src/main/resources/server.properties | cut -d= -f2-; }
db=$(prop db.url | sed 's#.*/##; s#?.*##'); user=$(prop db.user); password=$(prop db.password)
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';"
mariadb "$db" < src/main/resources/schema.sql
