#!/usr/bin/env bash
# Builds the game, starts the score server's stand-in on the JAD's port and opens the game in
# MicroEmulator's window with the soft-key device. Leaving the emulator ends both.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
port=$(sed -n 's|^Score-Server: http://127.0.0.1:\([0-9]*\).*|\1|p' GPRacing_M2.jad)
java -cp target/classes ScoreServer "$port" &
server=$!
trap 'kill $server' EXIT
java -cp "target/classes:stubs:$(cat target/classpath.txt)" org.microemu.app.Main --appclassloader system \
    --device org/microemu/device/default/softkeys21-22.xml --propertiesjad GPRacing_M2.jad GPRacing_M2
