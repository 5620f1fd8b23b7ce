#!/usr/bin/env bash
# Starts the program: the stub data service (stubs/StubService.java on stubs/data), then the app under
# Robolectric from SplashActivity (src/test/java/com/valdatix/runner/AppRunner.java). Each screen the app
# reaches is printed; input lines on standard input are passed to the app:
#   tap <text> [in <row text>]   rate <stars> in <row text>   type <hint or id>=<value>   back   wait <seconds>
#   launch [<uri>]
# End of input ends the run (see the README). PORT (default 8642) is the stub's port; BUILD_DIR (default target) Maven's build folder.
# Needs: JDK 17, Maven, and Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8642}
build=${BUILD_DIR:-$PWD/target}   # Maven's build folder (the pom's buildDir)
cpfile=$build/runner-classpath.txt
stamp=$build/.runner-built

# Build the test classes and the class path once, and again when the sources or the pom change.
if [ ! -f "$stamp" ] || [ ! -f "$cpfile" ] || [ -n "$(find src pom.xml build -newer "$stamp" -print -quit)" ]; then
    echo "run.sh: building (mvn test-compile)..." >&2
    quiet() { "$@" </dev/null 2>&1 | sed 's/\x1b\[[0-9;]*m//g' >&2; }   # Maven's errors only, without colour codes
    quiet mvn -q -B -DbuildDir="$build" -DskipTests test-compile
    quiet mvn -q -B -DbuildDir="$build" dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$cpfile"
    touch "$stamp"
fi

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
    echo "run.sh: port $PORT is already in use; choose another with PORT=<port> bash run.sh" >&2
    exit 1
fi

java stubs/StubService.java stubs/data "$PORT" </dev/null > "$build/stub.log" 2>&1 &
stub=$!
trap 'kill "$stub" 2>/dev/null; wait "$stub" 2>/dev/null || true' EXIT
for _ in $(seq 1 150); do
    answers && break
    kill -0 "$stub" 2>/dev/null || { echo "run.sh: the stub service did not start:" >&2; cat "$build/stub.log" >&2; exit 1; }
    sleep 0.2
done
answers || { echo "run.sh: the stub service does not answer on port $PORT" >&2; exit 1; }

# androidx.test's monitor comes with Robolectric as an AAR: its classes.jar is unpacked by build/prepare.sh.
cp="$build/test-classes:$build/classes:$build/test-aar/monitor/classes.jar:$(cat "$cpfile")"
# The screens go to standard output; the app's log (its System.out and System.err, Robolectric's warnings)
# goes to $build/app.log.
set +e
# java.io is opened for Robolectric to close the file descriptor of a content:// stream the runner reads.
java ${RUNNER_OPTS:-} --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dstub.port="$PORT" -cp "$cp" \
    com.valdatix.runner.AppRunner 2> "$build/app.log"
status=$?
set -e
[ $status -eq 0 ] || echo "run.sh: the run failed (status $status); the app's log is $build/app.log" >&2
exit $status
