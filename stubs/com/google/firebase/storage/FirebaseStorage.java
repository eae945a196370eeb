// Stand-in for Firebase Storage (not served here): the file store kept in this process, as the server
// would keep it. Files are held by path; their download URLs are https:// URLs of an HTTPS server on this
// machine's loopback, started on first use, that serves each file's bytes. Its TLS key comes from the
// keystore named by the system properties firebase.storage.keystore and firebase.storage.keystore.password
// (build/android.py makes target/storage-keystore.p12); clients trust it through the run's trust store.
package com.google.firebase.storage;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    private static final String HOST = "127.0.0.1";
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpsServer server;

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The reference of a download URL that this store handed out. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String path = uri.getEncodedPath();
        if (!"https".equals(uri.getScheme()) || !HOST.equals(uri.getHost()) || path == null || !path.startsWith("/o/")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return new StorageReference(this, Uri.decode(path.substring(3)));
    }

    /** The https:// URL that serves the file at this path, starting the server on first use. */
    synchronized Uri downloadUrl(String path) throws IOException, GeneralSecurityException, InterruptedException {
        if (server == null) {
            String keystore = System.getProperty("firebase.storage.keystore");
            String password = System.getProperty("firebase.storage.keystore.password", "");
            if (keystore == null) {
                throw new IllegalStateException("Set firebase.storage.keystore to the storage server's keystore");
            }
            KeyStore keys = KeyStore.getInstance(new File(keystore), password.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/o/", this::serve);
            // Started from a daemon thread, so the server's own thread is a daemon and ends with the process.
            Thread starter = new Thread(https::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = https;
        }
        return Uri.parse("https://" + HOST + ":" + server.getAddress().getPort() + "/o/" + Uri.encode(path));
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(Uri.decode(exchange.getRequestURI().getRawPath().substring(3)));
        if (!"GET".equals(exchange.getRequestMethod()) || bytes == null) {
            exchange.sendResponseHeaders(!"GET".equals(exchange.getRequestMethod()) ? 405 : 404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
