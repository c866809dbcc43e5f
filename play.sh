#!/usr/bin/env bash
# Builds the game and opens it in MicroEmulator's window with the soft-key device.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:stubs:$(cat target/classpath.txt)" org.microemu.app.Main --appclassloader system \
    --device org/microemu/device/default/softkeys21-22.xml GPRacing_M2
