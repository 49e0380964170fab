#!/usr/bin/env bash
# Runs a command with the backend stand-in (stubs/server) listening on this machine, then stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
port=${DOCTOOL_PORT:-8765}
server=stubs/server/server.py
if [ -f "$server" ]; then
  DOCTOOL_PORT=$port /usr/bin/python3 "$server" > target/server.log 2>&1 &
  pid=$!
  trap 'kill $pid 2>/dev/null || true' EXIT
  for _ in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
fi
"$@"
