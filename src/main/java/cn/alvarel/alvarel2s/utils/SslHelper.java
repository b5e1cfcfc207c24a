/*
 * Loads the CA certificates into an in-memory trust store and the client key from a BKS stream,
 * then joins both in one TLS context. The socket factory and trust manager it returns are meant to
 * be passed together to the HTTP client.
 */
package cn.alvarel.alvarel2s.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the HTTPS set-up of the app's OkHttpClient: only the given CA certificates are trusted,
 * and the client certificate comes from the BKS keystore opened with pwd.
 */
public class SslHelper {

    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig build(InputStream[] caCerts, InputStream bks, String pwd) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so only the certificates added below are
            // in it.
            trustStore.load(null, null);
            for (int i = 0; i < caCerts.length; i++) {
                Certificate certificate = certificateFactory.generateCertificate(caCerts[i]);
                // The aliases ca0, ca1, … keep each certificate apart, and each stream is closed
                // once it is read.
                trustStore.setCertificateEntry("ca" + i, certificate);
                caCerts[i].close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            KeyStore clientStore = KeyStore.getInstance("BKS");
            clientStore.load(bks, pwd.toCharArray());
            bks.close();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password opens the store and unlocks its private key, so both must match.
            keyManagerFactory.init(clientStore, pwd.toCharArray());

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            SslConfig config = new SslConfig();
            config.sslSocketFactory = sslContext.getSocketFactory();
            // The first trust manager of the default algorithm is taken as the X509 one, matching
            // the managers the socket factory was built from.
            config.trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            return config;
        } catch (Exception e) {
            throw new IllegalStateException("SSL set-up failed", e);
        }
    }
}
