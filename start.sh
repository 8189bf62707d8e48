#!/usr/bin/env bash
# Starts the program: the WAR in Payara Micro at context root /pb, port 8080 (PB_PORT), with the H2
# database (Oracle mode) that src/main/payara/post-boot-commands.asadmin sets up as jdbc/pbMainBase(NonJTA).
# Builds the WAR first when it is missing.
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/pb.war ] && [ -f target/payara-micro.jar ] || mvn -B -q package -DskipTests
exec java ${PB_JAVA_OPTS:-} -jar target/payara-micro.jar --nocluster --deploy target/pb.war --contextroot pb \
  --port "${PB_PORT:-8080}" --postbootcommandfile src/main/payara/post-boot-commands.asadmin
