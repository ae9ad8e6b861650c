package com.raltevo.trungviet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import stubserver.TranslateServer;

/**
 * Runs the stand-in server of stubs/server for a test and points TranslatorConfig's endpoints at
 * it, encoded as CryptoUtil.decrypt reads them.
 */
public class StandInServer extends ExternalResource {

    TranslateServer server;
    private String translateEndpoint;
    private String ttsEndpoint;

    static String encode(String plain) throws Exception {
        // The key is the UTF-8 bytes of the two halves joined, cut or zero-padded to 16 bytes for
        // AES-128. The same bytes serve as the IV, so both must match what CryptoUtil uses.
        byte[] key = Arrays.copyOf((ClipboadListenerService.apiKey + MainActivity.tempCode).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(CryptoUtil.transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Runs the main looper until done holds, while background work goes on; ten seconds at most.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout the method simply returns, and the caller's next assertion reports the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        // One idle first, so posted work is drained even when done already holds.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    protected void before() throws Throwable {
        server = new TranslateServer();
        // Sets the default for every later HttpsURLConnection in the JVM, so the app's own
        // requests accept the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        // The old values are kept so after() can restore them for the next test.
        translateEndpoint = TranslatorConfig.translateEndpoint;
        ttsEndpoint = TranslatorConfig.ttsEndpoint;
        TranslatorConfig.translateEndpoint = encode(server.address() + "/translate");
        TranslatorConfig.ttsEndpoint = encode(server.address() + "/tts?q=");
    }

    @Override
    protected void after() {
        // An IOException on stop is ignored, so the endpoints below are still restored.
        try {
            server.stop();
        } catch (IOException ignored) {
        }
        TranslatorConfig.translateEndpoint = translateEndpoint;
        TranslatorConfig.ttsEndpoint = ttsEndpoint;
    }
}
