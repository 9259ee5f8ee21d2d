#!/bin/bash
# Stops the stand-in content server started by start.sh (the pid in server.pid).
here="$(cd "$(dirname "$0")" && pwd)"
if [ -f "$here/server.pid" ]; then
    kill "$(cat "$here/server.pid")" 2>/dev/null || true
    rm -f "$here/server.pid"
fi
