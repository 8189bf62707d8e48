#!/usr/bin/env bash
# Starts the program: the WAR in Payara Micro at http://localhost:8080/pb/, with the H2 database (in memory,
# Oracle mode) that src/main/payara/post-boot-commands.asadmin sets up as jdbc/pbMainBase(NonJTA).
# Builds the WAR first when it is missing. PB_JAVA_OPTS passes JVM options (e.g. -Dpb.preloan.schema=04).
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/pb.war ] && [ -f target/payara-micro.jar ] || mvn -B -q package -DskipTests
exec java ${PB_JAVA_OPTS:-} -jar target/payara-micro.jar --nocluster --deploy target/pb.war --contextroot pb \
  --port 8080 --postbootcommandfile src/main/payara/post-boot-commands.asadmin
