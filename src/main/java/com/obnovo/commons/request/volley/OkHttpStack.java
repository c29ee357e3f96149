package com.obnovo.commons.request.volley;

import com.android.volley.toolbox.HurlStack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * A {@link HurlStack} whose connections are opened through okhttp.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory okUrlFactory;

    /**
     * Uses a default client, which still gets the TLS socket factory below.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Create a OkHttpStack with a custom OkHttpClient
     * @param okClient An HttpClient should already be configured with any proxy, cache, and/or
     *                 clientCertificate necessary; this class will only override the SSL socket factory.
     */
    public OkHttpStack(OkHttpClient okClient) {
        if (okClient == null) {
            throw new NullPointerException("Client must not be null.");
        }
        OkHttpClient client;
        // use the platform's default TLS context
        try {
            // Null key managers, trust managers and random source make init fall back to the
            // platform defaults.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            // okhttp is handed the platform's default trust manager with the factory; it can't
            // read it out of the factory on every platform.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // newBuilder keeps the given client's configuration and replaces only the SSL socket
            // factory.
            client = okClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (Exception exc) {
            // Any failure to set up TLS aborts construction, since the stack cannot work without
            // it.
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
        okUrlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        // Every Volley connection is opened through the okhttp client built in the constructor.
        return okUrlFactory.open(url);
    }
}
