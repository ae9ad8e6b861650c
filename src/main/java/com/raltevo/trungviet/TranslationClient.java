/*
 * Handles the networking behind translation and speech. requestTranslation sends a POST and
 * returns the reply as one string, downloadFile streams a GET response into a file, and
 * playSpeechAsync fetches spoken audio into the cache on a background thread and plays it.
 * Endpoints, the request prefix and user-agent strings are stored encrypted in TranslatorConfig
 * and decrypted through CryptoUtil just before each request, so CryptoUtil's key parts must
 * already be set. Failures are printed and returned as false or an empty string, never thrown.
 */
package com.raltevo.trungviet;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class TranslationClient {

    public static boolean downloadFile(String url, File targetFile) {
        try {
            URL u = new URL(url);
            HttpsURLConnection c = (HttpsURLConnection) u.openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            // Asks for an uncompressed body, so the bytes written to the file are the raw
            // response.
            c.setRequestProperty("Accept-Encoding", "identity");
            String userAgent = CryptoUtil.decrypt(TranslatorConfig.downloadUserAgent);
            c.addRequestProperty("User-Agent", userAgent);

            InputStream in = c.getInputStream();
            DataInputStream dis = new DataInputStream(in);
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = dis.read(buffer)) >= 0) {
                dos.write(buffer, 0, length);
            }
            dis.close();
            dos.flush();
            dos.close();
            // Returns true only after the whole body has been copied and the file closed.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String requestTranslation(String text, boolean isEn2Th)
    {
        String result = "";
        InputStream in = null;
        try
        {
            URL url;
            // Encodes the text as a form value; e.g. "hi there" becomes "hi+there".
            String content = URLEncoder.encode(text, "UTF-8");
            url = new URL(CryptoUtil.decrypt(TranslatorConfig.translateEndpoint));

            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);

            String userAgent = CryptoUtil.decrypt(TranslatorConfig.translateUserAgent);
            urlConnection.addRequestProperty("User-Agent", userAgent);
            urlConnection.setDoOutput(true);

            String strData;
            // The two config values swap for the reverse direction: English to Thai sends
            // sl=sourceLang&tl=targetLang, and the other direction sends them the other way round.
            if (isEn2Th) {
                //English to Thai
                strData = CryptoUtil.decrypt(TranslatorConfig.translatePathPrefix) + "&sl=" + TranslatorConfig.sourceLang + "&tl=" + TranslatorConfig.targetLang;
            } else {
                //Thai to English
                strData = CryptoUtil.decrypt(TranslatorConfig.translatePathPrefix) + "&sl=" + TranslatorConfig.targetLang + "&tl=" + TranslatorConfig.sourceLang;
            }
            //append text to post data
            strData = strData + "&q=" + content;

            OutputStream os = urlConnection.getOutputStream();
            // The body is written and closed before getInputStream, which completes the request
            // and reads the reply.
            os.write(strData.getBytes());
            os.flush();
            os.close();
            in = urlConnection.getInputStream();
            // Convert the InputStream into a string
            if (in != null) {
                result = readStream(in);
            } else {
                result = TranslatorConfig.errorMessage;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // An exception anywhere above leaves result as the empty string it started with.
        return result;
    }

    private static String readStream(InputStream in) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line breaks, so a multi-line reply is joined with nothing between the
        // lines.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    public static void playSpeechAsync(Context context, String text, String languageCode)
    {
        // Runs on its own thread, so the download and prepare calls stay off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                MediaPlayer player = new MediaPlayer();
                String texts = text;
                // Spaces become "+" and newlines become "."; Uri.encode then escapes everything
                // except "+", and "%0A" is appended, so "hi you" becomes "hi+you%0A".
                texts = texts.replace(' ', '+');
                texts = texts.replace('\n', '.');
                texts = Uri.encode(texts, "+");
                texts = texts + "%0A"; //Add EOL
                try {
                    String url = TranslatorConfig.ttsEndpoint;
                    url = CryptoUtil.decrypt(url);
                    // textlen is the length of the encoded text including "%0A"; for "hi+you%0A"
                    // it is 9.
                    url = url + texts + "&tl=" + languageCode + "&textlen=" + texts.length();

                    //check if mp3 file exists or not
                    File file = new File(context.getCacheDir(), UUID.nameUUIDFromBytes((texts + languageCode).getBytes(StandardCharsets.UTF_8)) + ".mp3");
                    // The cache file name is a name-based UUID of the encoded text plus language
                    // code, so the same text and language reuse an earlier download.
                    if (!file.exists()) {
                        file.createNewFile();
                        // A failed download deletes the file, so a later request downloads it
                        // again.
                        if (!TranslationClient.downloadFile(url, file)) {
                            //do not keep an empty file in the cache
                            file.delete();
                        }
                    }

                    player.setDataSource(file.getAbsolutePath());
                    // The player releases itself when playback ends; after any caught error it is
                    // released at once instead.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.prepare();
                    player.start();
                } catch (IllegalArgumentException | IllegalStateException | IOException ex){
                    player.release();
                }
            }
        }.start();
    }
}
