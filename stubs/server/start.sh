#!/bin/bash
# Starts the stand-in content server (ContentServer.java) in the background and waits until it answers.
# Writes server.pid and server.out beside this script. Stop it with stop.sh.
# Settings by environment: PORT (80), DATA (data/), MAPS (folders searched in order for the map zip asked
# for: maps/, where a newer map is put to publish it, then the app's assets/), LOGS (logs/, where uploaded
# usage logs are stored).
set -e
here="$(cd "$(dirname "$0")" && pwd)"
PORT="${PORT:-80}"
DATA="${DATA:-$here/data}"
MAPS="${MAPS:-$here/maps:$here/../../assets}"
mkdir -p "$here/maps"
LOGS="${LOGS:-$here/logs}"
if [ -f "$here/server.pid" ] && kill -0 "$(cat "$here/server.pid")" 2>/dev/null; then
    echo "already running, pid $(cat "$here/server.pid")"; exit 0
fi
nohup java "$here/ContentServer.java" "$PORT" "$DATA" "$MAPS" "$LOGS" > "$here/server.out" 2>&1 < /dev/null &
echo $! > "$here/server.pid"
for i in $(seq 1 100); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
        echo "content server on port $PORT, pid $(cat "$here/server.pid")"; exit 0
    fi
    kill -0 "$(cat "$here/server.pid")" 2>/dev/null || break
    sleep 0.2
done
echo "content server did not start:" >&2; cat "$here/server.out" >&2; exit 1
