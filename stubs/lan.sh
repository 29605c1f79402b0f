#!/bin/sh
# Starts (up) or stops (down) the stand-in LAN devices (server/lan/LanDevice.java) in a network
# namespace of their own, joined to this machine by a veth pair: this machine is 10.77.0.1 and
# each device has the address that server/lan/devices.txt gives it. Needs root and `ip`.
# Usage: stubs/lan.sh up|down
set -e
cd "$(dirname "$0")"
NS=dongapp-lan
DEVICES=server/lan/devices.txt

down() {
    if ip netns list | grep -q "^$NS\b"; then
        for p in $(ip netns pids $NS); do kill $p; done
        ip netns del $NS
    fi
    ip link del dongapp-lan0 2>/dev/null || true
}

case "$1" in
up)
    down
    ip netns add $NS
    ip link add dongapp-lan0 type veth peer name lan1 netns $NS
    ip addr add 10.77.0.1/24 dev dongapp-lan0
    ip link set dongapp-lan0 up
    ip -n $NS link set lo up
    for a in $(awk '$1 == "device" { print $3 }' $DEVICES); do
        ip -n $NS addr add $a/24 dev lan1
    done
    ip -n $NS link set lan1 up
    log=$(mktemp)
    ip netns exec $NS java server/lan/LanDevice.java $DEVICES > "$log" 2>&1 &
    pid=$!
    for i in $(seq 100); do
        grep -q '^ready$' "$log" && break
        kill -0 $pid 2>/dev/null || break
        sleep 0.2
    done
    ready=0
    grep -q '^ready$' "$log" && ready=1
    cat "$log"
    rm -f "$log"
    [ $ready = 1 ]
    ;;
down)
    down
    ;;
*)
    echo "usage: $0 up|down" >&2
    exit 2
    ;;
esac
