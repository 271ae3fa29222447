#!/usr/bin/env bash
# Starts the page-server replacement (stubs/server) and the MIDlet in MicroEmulator's window, with every
# HTTP request of the emulator sent to that server as a proxy. Usage: ./run.sh [--headless]
# PORT=n picks the server's port (default 8080, or any free port when 8080 is taken; PORT=0: any free port).
# The server's log (each request: method, URL, hidden pairs) goes to the terminal and target/pageserver.log.
set -euo pipefail
cd "$(dirname "$0")"

mvn -B -q -Dmaven.test.skip=true package
mkdir -p target/server-classes
javac --release 17 -d target/server-classes $(find stubs/server/src -name '*.java')

if [ -z "${PORT:-}" ]; then
    PORT=8080
    (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && PORT=0
fi
: > target/pageserver.log
java -cp target/server-classes server.PageServer "$PORT" > >(tee target/pageserver.log) 2>&1 &
SERVER_PID=$!
trap 'kill "$SERVER_PID" 2>/dev/null || true' EXIT

for _ in $(seq 50); do
    PORT=$(grep -o -m1 'listening on 127.0.0.1:[0-9]*' target/pageserver.log | sed 's/.*://' || true)
    [ -n "$PORT" ] && break
    kill -0 "$SERVER_PID" 2>/dev/null || { echo "page server did not start" >&2; exit 1; }
    sleep 0.2
done
[ -n "$PORT" ] || { echo "page server did not start" >&2; exit 1; }

java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/customMid-1.0.jar:target/lib/*" \
    org.microemu.app.Main "$@" --propertiesjad src/main/resources/customMid.jad com.renvilia.app.customMid
