#!/usr/bin/env bash
# Builds the game, starts the stand-in game server (stubs/) and opens the game in MicroEmulator's
# window. Needs an X display: on a machine without one, run `Xvfb :1 &` and `export DISPLAY=:1` first.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP=target/classes:target/test-classes:$(cat target/classpath.txt)
java -cp "$CP" GameServer 19128 &
trap 'kill $! 2>/dev/null' EXIT
java -cp "$CP" org.microemu.app.Main --propertiesjad game.jad --appclassloader system main.GameMidlet
