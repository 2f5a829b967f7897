#!/usr/bin/env bash
# Starts what the app talks to: MariaDB (once) with the database, its user and the schema of
# src/main/sql/schema.sql, and the stub web server of stubs/servidor on port 18089 (restarted, so
# that it keeps what it receives in this checkout's target/servidor), which the JVM reaches as the
# app's fixed hosts through the http proxy setting in pom.xml.
set -e
cd "$(dirname "$0")/.."
if ! mysqladmin ping --silent 2>/dev/null; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS totemvelorio;
CREATE USER IF NOT EXISTS 'totem'@'localhost' IDENTIFIED BY 'totem';
CREATE USER IF NOT EXISTS 'totem'@'127.0.0.1' IDENTIFIED BY 'totem';
GRANT ALL ON totemvelorio.* TO 'totem'@'localhost';
GRANT ALL ON totemvelorio.* TO 'totem'@'127.0.0.1';
SQL
mysql -uroot totemvelorio < src/main/sql/schema.sql
pkill -f "ServidorStub.java 18089" && sleep 1 || true
mkdir -p target/servidor
nohup java stubs/servidor/ServidorStub.java 18089 stubs/servidor/dados target/servidor > target/servidor.log 2>&1 &
for i in $(seq 60); do (echo > /dev/tcp/127.0.0.1/18089) 2>/dev/null && break; sleep 1; done
echo "MariaDB and the stub server are up"
