#!/bin/bash
# The SimpleDB domains the site writes to and nobody else creates (as CreateDomain would once on SimpleDB):
# the statistics domain of StatisticsAction's tell-a-friend records (com.evrinex.aws.sdb.domain.statistic).
# The SimpleDB stand-in (stubs/com/evrinex/stubs/aws/AwsServer, 34-aws.sh) keeps a domain as a folder under
# com.evrinex.aws.sdb.dir.
set -e
cd "$(dirname "$0")/../.."
prop() { sed -n "s/^$1=//p" conf/dragonfly.properties | tail -1; }
mkdir -p "$(prop com.evrinex.aws.sdb.dir)/$(prop com.evrinex.aws.sdb.domain.statistic)"
echo "SimpleDB domain $(prop com.evrinex.aws.sdb.domain.statistic) ready"
