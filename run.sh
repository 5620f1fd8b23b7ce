#!/usr/bin/env bash
# Starts the program: the stub data service (stubs/StubService.java on stubs/data), then the app under
# Robolectric from SplashActivity (src/test/java/com/valdatix/runner/AppRunner.java). Each screen the app
# reaches is printed; input lines on standard input are passed to the app:
#   tap <text>                 type <hint or id>=<value>                 back                 wait <seconds>
# End of input ends the run. PORT (default 8642) is the stub's port.
# Needs: JDK 17, Maven, and Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8642}
cpfile=target/runner-classpath.txt
stamp=target/.runner-built

# Build the test classes and the class path once, and again when the sources or the pom change.
if [ ! -f "$stamp" ] || [ ! -f "$cpfile" ] || [ -n "$(find src pom.xml build -newer "$stamp" -print -quit)" ]; then
    echo "run.sh: building (mvn test-compile)..." >&2
    mvn -q -B -DskipTests test-compile >&2
    mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$cpfile" >&2
    touch "$stamp"
fi

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if answers; then
    echo "run.sh: port $PORT is already in use; choose another with PORT=<port> bash run.sh" >&2
    exit 1
fi

java stubs/StubService.java stubs/data "$PORT" > target/stub.log 2>&1 &
stub=$!
trap 'kill "$stub" 2>/dev/null; wait "$stub" 2>/dev/null || true' EXIT
for _ in $(seq 1 150); do
    answers && break
    kill -0 "$stub" 2>/dev/null || { echo "run.sh: the stub service did not start:" >&2; cat target/stub.log >&2; exit 1; }
    sleep 0.2
done
answers || { echo "run.sh: the stub service does not answer on port $PORT" >&2; exit 1; }

# androidx.test's monitor comes with Robolectric as an AAR: its classes.jar is unpacked by build/prepare.sh.
cp="target/test-classes:target/classes:target/test-aar/monitor/classes.jar:$(cat "$cpfile")"
set +e
java -Drobolectric.usePreinstrumentedJars=false -Dstub.port="$PORT" -cp "$cp" com.valdatix.runner.AppRunner
status=$?
set -e
exit $status
