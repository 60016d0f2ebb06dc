#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator's phone window (under xvfb-run where there is
# no display), with the portal stand-in of stubs/ on this machine and the phone's speaker on
# ALSA's null device (stubs/asound.conf).
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
PORT=${PORTAL_PORT:-8642}
java stubs/PortalStub.java "$PORT" &
PORTAL=$!
trap 'kill $PORTAL' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.2; done
RUN=()
[ -n "${DISPLAY:-}" ] || RUN=(xvfb-run -a)
ALSA_CONFIG_PATH=stubs/asound.conf "${RUN[@]}" java -Dhttp.proxyHost=127.0.0.1 \
    -Dhttp.proxyPort="$PORT" -cp "$(cat target/classpath)" org.microemu.app.Main \
    --resizableDevice 240 320 --appclasspath target/stadium-horn.jar app.VMidlet
