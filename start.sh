#!/bin/bash
# Starts the app here: the backend stand-in as a process, then the app's launcher under Robolectric
# (src/test/java/com/norlavio/StartApp.java). Optional argument: view id names to tap, comma separated.
# Usage: bash start.sh [wechat,show_person_messge,...]
set -e
cd "$(dirname "$0")"
port=${BACKEND_PORT:-8080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" backend.BackendServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=StartApp -Dtaps="${1:-}" -Dbackend.url="http://localhost:$port/api/"
