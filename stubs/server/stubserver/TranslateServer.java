// Stand-in for the online translate and speech server that TranslationClient calls, which can't be
// had here. HTTPS on a loopback port, one request at a time, with a self-signed key that the JDK's
// keytool makes at start.
// POST /translate takes the form fields sl, tl and q and answers {"sentences":[{"trans": ...}]},
// translated with the ML Kit stand-in's word list; GET /tts?q=..&tl=.. answers WAV audio made from
// the text; anything else gets an error status.
package stubserver;

import com.google.mlkit.nl.translate.WordList;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TranslateServer {

    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final ServerSocket server;
    private final SSLContext sslContext;

    public TranslateServer() throws Exception {
        File store = File.createTempFile("translate-server", ".p12");
        store.delete();
        // The key is self-signed and valid for one day, unlike a public HTTPS server's
        // certificate, which chains to a known authority. So a client trusts this server only
        // through clientSocketFactory, not through the JDK's default trust store.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-keyalg", "EC",
                "-alias", "server", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = sslContext.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "translate-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The server's address, such as https://localhost:PORT.
     */
    public String address() {
        return "https://localhost:" + server.getLocalPort();
    }

    /**
     * Sockets for clients, which trust the server's self-signed key.
     */
    public SSLSocketFactory clientSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException | RuntimeException e) {
                // closed, or a client that went away or sent no request
            }
        }
    }

    /**
     * Answers one request. The JDK's client sends text that is not ASCII as raw UTF-8 in the
     * request line, so the line is read as UTF-8.
     */
    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] request = line(in).split(" ");
        int contentLength = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        Map<String, String> form = form(new String(in.readNBytes(contentLength), StandardCharsets.UTF_8));
        String target = request[1];
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        byte[] body = new byte[0];
        String status = "404 Not Found";
        if (path.equals("/translate") && request[0].equals("POST")) {
            status = "400 Bad Request";
            if (form.containsKey("q")) {
                String trans = WordList.translate(form.get("q"), form.get("sl"), form.get("tl"));
                body = ("{\"sentences\":[{\"trans\":" + JSONObject.quote(trans) + "}]}").getBytes(StandardCharsets.UTF_8);
                status = "200 OK";
            }
        } else if (path.equals("/tts") && request[0].equals("GET")) {
            Map<String, String> query = form(mark < 0 ? "" : target.substring(mark + 1));
            status = "400 Bad Request";
            if (query.containsKey("q") && query.containsKey("tl")) {
                body = wav(query.get("q"));
                status = "200 OK";
            }
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String data) {
        Map<String, String> fields = new HashMap<>();
        for (String field : data.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                fields.put(field.substring(0, equals), URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * 8 kHz 8-bit mono WAV: a tenth of a second of a square wave for each byte of the text, its
     * pitch set by that byte.
     */
    private static byte[] wav(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int samples = bytes.length * 800;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (byte b : bytes) {
            int halfPeriod = 4 + (b & 15);
            for (int i = 0; i < 800; i++) {
                wav.put((byte) (i / halfPeriod % 2 == 0 ? 64 : 192));
            }
        }
        return wav.array();
    }
}
