#!/bin/bash
# Debian's openssh-server on 127.0.0.1 at com.evrinex.dragonfly.report.mjdr.ssh.port, standing for the
# MJDR server that CountNewDesigns logs into (as root, key login only) to run its count script. Keys,
# known_hosts and config under target/ssh; the login's commands run in this folder, so the script path
# of com.evrinex.dragonfly.report.mjdr.script is relative to it.
set -e
cd "$(dirname "$0")/../.."
PORT=$(sed -n 's/^com.evrinex.dragonfly.report.mjdr.ssh.port=//p' conf/dragonfly.properties | tail -1)
if [ ! -x /usr/sbin/sshd ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq openssh-server >/dev/null
fi
D=$PWD/target/ssh
mkdir -p "$D" /run/sshd
chmod 700 "$D"
[ -f "$D/host_ecdsa" ] || ssh-keygen -q -t ecdsa -b 256 -m PEM -N '' -f "$D/host_ecdsa"
[ -f "$D/id_ecdsa" ] || ssh-keygen -q -t ecdsa -b 256 -m PEM -N '' -f "$D/id_ecdsa"
echo "command=\"cd '$PWD' && exec /bin/sh -c \\\"\$SSH_ORIGINAL_COMMAND\\\"\",no-port-forwarding,no-pty $(cat "$D/id_ecdsa.pub")" > "$D/authorized_keys"
echo "[127.0.0.1]:$PORT $(cut -d' ' -f1,2 "$D/host_ecdsa.pub")" > "$D/known_hosts"
cat > "$D/sshd_config" <<CONF
ListenAddress 127.0.0.1
Port $PORT
HostKey $D/host_ecdsa
AuthorizedKeysFile $D/authorized_keys
PubkeyAuthentication yes
PasswordAuthentication no
KbdInteractiveAuthentication no
PermitRootLogin prohibit-password
StrictModes no
UsePAM no
PidFile $D/sshd.pid
CONF
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
	/usr/sbin/sshd -f "$D/sshd_config" -E "$D/sshd.log"
	for i in $(seq 1 30); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 1; done
fi
echo "sshd ready on $PORT"
