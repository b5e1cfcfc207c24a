#!/bin/sh
# Remakes the stand-in certificates (run from the project root):
#   a CA, whose certificate ships as src/main/assets/ca.crt (PEM);
#   the route gateway's key and certificate for approute.example / localhost / 127.0.0.1, signed by
#   the CA, in stubs/server/server.p12 (with the CA as a trusted entry, for client authentication);
#   the app's client key and certificate, signed by the CA, as BKS in src/main/assets/client.bks.
# Passwords: server.p12 "changeit"; client.bks "YOUR_KEYSTORE_PASSWORD" (the literal App passes).
set -e
BCPROV=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | tail -n 1)
T=$(mktemp -d)
CP=capass1
SP=changeit
KP=YOUR_KEYSTORE_PASSWORD
mkdir -p src/main/assets
rm -f stubs/server/server.p12 src/main/assets/client.bks

keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Alvarel Stand-in CA" \
  -ext bc:c -ext ku:c=keyCertSign,cRLSign -keystore $T/ca.p12 -storetype PKCS12 -storepass $CP
keytool -exportcert -rfc -alias ca -keystore $T/ca.p12 -storepass $CP -file src/main/assets/ca.crt

keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=approute.example" \
  -keystore stubs/server/server.p12 -storetype PKCS12 -storepass $SP
keytool -certreq -alias server -keystore stubs/server/server.p12 -storepass $SP -file $T/server.csr
keytool -gencert -alias ca -keystore $T/ca.p12 -storepass $CP -infile $T/server.csr -outfile $T/server.crt -rfc \
  -validity 36500 -ext san=dns:approute.example,dns:localhost,ip:127.0.0.1 -ext eku=serverAuth -ext ku=digitalSignature,keyEncipherment
keytool -importcert -noprompt -alias ca -file src/main/assets/ca.crt -keystore stubs/server/server.p12 -storepass $SP
keytool -importcert -alias server -file $T/server.crt -keystore stubs/server/server.p12 -storepass $SP

keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=alvarel2s app" \
  -keystore $T/client.p12 -storetype PKCS12 -storepass $KP
keytool -certreq -alias client -keystore $T/client.p12 -storepass $KP -file $T/client.csr
keytool -gencert -alias ca -keystore $T/ca.p12 -storepass $CP -infile $T/client.csr -outfile $T/client.crt -rfc \
  -validity 36500 -ext eku=clientAuth -ext ku=digitalSignature
keytool -importcert -noprompt -alias ca -file src/main/assets/ca.crt -keystore $T/client.p12 -storepass $KP
keytool -importcert -alias client -file $T/client.crt -keystore $T/client.p12 -storepass $KP
keytool -importkeystore -noprompt -srckeystore $T/client.p12 -srcstoretype PKCS12 -srcstorepass $KP -srcalias client \
  -destkeystore src/main/assets/client.bks -deststoretype BKS -deststorepass $KP -destkeypass $KP \
  -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BCPROV"
rm -rf $T
