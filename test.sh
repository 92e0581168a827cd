#!/bin/sh
# Builds the three parts and runs every test. The EzMulticast tests send multicast, so the
# offline run happens in a network namespace of its own where only loopback is up; the
# menuscroll tests need a display, given by Xvfb.
set -e
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! command -v ip >/dev/null; then
  apt-get update && apt-get install -y xvfb iproute2
fi
# Everything Maven needs is fetched here, online, so that the offline run finds it all.
# Surefire fetches its JUnit Platform provider only where a test runs, so one runs here that
# needs neither multicast nor a display: EzPOP's bean-builder test.
mvn -B -q verify -Dtest='EzPOPTest#beanBuilder*' -Dsurefire.failIfNoSpecifiedTests=false
unshare --net sh -c 'ip link set lo up; ip link set lo multicast on; ip route add 224.0.0.0/4 dev lo src 127.0.0.1; xvfb-run -a mvn -B -o verify'
