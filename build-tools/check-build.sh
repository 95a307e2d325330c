#!/bin/bash
# Check build (README): compiles every file of src/main/java, the exclude list lifted, and writes the
# compile errors of kotlinc and of javac to <build dir>/check-kotlin.log and check-javac.log.
# javac runs on its own as well, so that its errors show while kotlinc still fails (then the Kotlin
# classes are missing to javac, and what names them fails too).  Usage: check-build.sh [build dir]
set -u
cd "$(dirname "$0")/.."
T=${1:-$PWD/target/check}
mkdir -p "$T"
mvn -B -Dstaged=all -Dbuild.dir="$T" compile > "$T/check-kotlin.log" 2>&1
mvn -B -q -o -Dbuild.dir="$T" dependency:build-classpath -Dmdep.outputFile="$T/cp.txt" > /dev/null 2>&1
rm -rf "$T/check-javac"; mkdir -p "$T/check-javac"
find "$T/staged-java" "$T/generated-sources/r" $(sed -n 's:.*<source>\${project.basedir}/\(.*\)</source>.*:\1:p' pom.xml) -name '*.java' > "$T/java-files.txt" 2>/dev/null
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$T/check-javac" -cp "$(cat "$T/cp.txt"):$T/classes" @"$T/java-files.txt" > "$T/check-javac.log" 2>&1
echo "kotlinc errors: $(grep -c '^\[ERROR\] file:' "$T/check-kotlin.log")   javac errors: $(grep -c ': error:' "$T/check-javac.log")   (logs in $T)"
