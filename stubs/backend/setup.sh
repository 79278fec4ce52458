#!/bin/sh
# Backend stand-in set-up (run by the build before the tests): a hosts file that sends the
# app's placeholder hosts to this machine, and a self-signed certificate for them, trusted by
# the test JVM. $1 is the build's target folder, $2 the loopback address the stand-in answers on.
set -e
out=$1
ip=${2:-127.0.0.1}
hosts="localhost api-host.example api-service.example api.example billpay-api.example billpay-backend.example
 billpay-host.example billpay-service.example billpay-services.example billpay.example billservice.example
 billservices.example donations-api.example ecservices.example fenbevan-services.example land-records.example
 mseva.example payments.example policy-host.example portal-staging.example service-host.example service.example
 services.example short-link.example"
mkdir -p "$out"
: > "$out/stub-hosts"
san=""
for h in $hosts; do
    echo "$ip $h" >> "$out/stub-hosts"
    san="$san,dns:$h"
done
if [ ! -f "$out/stub-trust.jks" ] || [ "$(cat "$out/stub-ip" 2>/dev/null)" != "$ip" ]; then
    echo "$ip" > "$out/stub-ip"
    rm -f "$out/stub-server.jks" "$out/stub.cer" "$out/stub-trust.jks"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=ip:$ip${san}" -keystore "$out/stub-server.jks" -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$out/stub-server.jks" -storepass changeit -file "$out/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/stub-trust.jks" -storepass changeit
fi
