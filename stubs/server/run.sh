#!/usr/bin/env bash
# Starts or stops the local replacement server (a stand-in for the app's servers and LAN devices, see LocalServer.java).
#   bash stubs/server/run.sh start   builds it when needed, starts it in the background on 127.0.0.1:8780 and waits
#                                     until it answers; does nothing when it is already up (from the current sources)
#   bash stubs/server/run.sh stop    stops it
# Build output, the Solr work files, the log (target/server.log) and the pid file live in stubs/server/target.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
target=$dir/target
pidfile=$target/server.pid

# true when GET /health on 127.0.0.1:8780 answers "ok"
up() {
    { exec 3<>/dev/tcp/127.0.0.1/8780; } 2>/dev/null || return 1
    printf 'GET /health HTTP/1.0\r\n\r\n' >&3
    timeout 2 grep -q '^ok' <&3
    local r=$?
    exec 3<&-
    return $r
}

case "$1" in
start)
    if up; then
        # a server started from older sources or data is restarted
        [ -f "$pidfile" ] && [ -n "$(find "$dir/src" "$dir/data" "$dir/pom.xml" -newer "$pidfile" 2>/dev/null | head -1)" ] || exit 0
        "$0" stop
    fi
    newest=$(find "$dir/src" "$dir/pom.xml" -newer "$target/classpath.txt" 2>/dev/null | head -1)
    if [ ! -s "$target/classpath.txt" ] || [ ! -f "$target/local-server-1.0.jar" ] || [ -n "$newest" ]; then
        mvn -q -f "$dir/pom.xml" package
    fi
    mkdir -p "$target"
    java -Djava.awt.headless=true -Dlog4j2.level=WARN -Dsolr.log.muteconsole=true \
        -cp "$target/local-server-1.0.jar:$(cat "$target/classpath.txt")" com.yo.tv.stubs.server.LocalServer \
        "$dir/data" "$target" >"$target/server.log" 2>&1 &
    echo $! >"$pidfile"
    for _ in $(seq 1 120); do
        if up; then exit 0; fi
        if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then
            echo "local server failed to start; see $target/server.log" >&2
            tail -20 "$target/server.log" >&2
            exit 1
        fi
        sleep 0.5
    done
    echo "local server did not answer within 60 s; see $target/server.log" >&2
    exit 1
    ;;
stop)
    if [ -f "$pidfile" ]; then
        kill "$(cat "$pidfile")" 2>/dev/null || true
        for _ in $(seq 1 20); do kill -0 "$(cat "$pidfile")" 2>/dev/null || break; sleep 0.25; done
        rm -f "$pidfile"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
