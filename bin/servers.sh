#!/bin/bash
# Starts on this machine every server the program and its tests use (see README).
set -e
cd "$(dirname "$0")/.."
bash db/start.sh
