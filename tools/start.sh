#!/usr/bin/env bash
# Starts the stub backend (stubs/) as a process, then the app under Robolectric: SplashActivity,
# the agreement accepted, MainActivity's first tab loaded from the stub; prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" backend.StubServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=AppStart -Dmeishi.baseUrl="http://127.0.0.1:$PORT/" 2>&1 | sed -n '/==== MainActivity shows/,$p'
