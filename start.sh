#!/bin/bash
# Starts the app here: the backend stand-in as a process, then the app's launcher under Robolectric
# (src/test/java/com/norlavio/StartApp.java). Optional arguments: view id names to tap, comma separated;
# a push message that then arrives; taps after it; any further ones (e.g. -Dwechat.result=cancel) go to the app's run.
# Usage: bash start.sh [wechat,show_person_messge,...] [push-message] [taps after the push] [-Dname=value ...]
set -e
cd "$(dirname "$0")"
port=${BACKEND_PORT:-8080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" backend.BackendServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=StartApp -Dtaps="${1:-}" -Dpush="${2:-}" -Dafter="${3:-}" -Dbackend.url="http://localhost:$port/api/" "${@:4}"
