#!/bin/bash
# The sign-in providers stand-in (stubs/com/evrinex/stubs/signin/SignInProviders: reCAPTCHA verify, GetSatisfaction
# FastPass, RPX, Facebook Graph, toolwire) at com.evrinex.signin.stub.port, data under com.evrinex.signin.stub.dir.
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
bash bin/stub.sh com.evrinex.stubs.signin.SignInProviders "$(prop com.evrinex.signin.stub.port)"
