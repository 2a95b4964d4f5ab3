#!/usr/bin/env bash
# Builds the app and starts it under Robolectric (the host here) with the stub server; reads a
# person's commands from standard input (see README) and prints the screen after each.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B --no-transfer-progress -DskipTests test-compile dependency:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile=target/test.cp
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/server/hosts \
  -Djavax.net.ssl.trustStore=target/server.jks -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" org.junit.runner.JUnitCore com.evnebex.app.Start
