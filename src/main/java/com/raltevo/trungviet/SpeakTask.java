package com.raltevo.trungviet;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ImageButton;

import com.bktranslator.enlishthai.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Plays text-to-speech audio and switches the speaker icon on before and off after.
 */
public class SpeakTask extends AsyncTask<Void, Void, Void> {

    Context context;
    ImageButton speakButton;
    String languageCode;
    String text;

    public SpeakTask(Context context, ImageButton speakButton, String text, String languageCode) {
        this.context = context;
        this.speakButton = speakButton;
        this.text = text;
        this.languageCode = languageCode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        MediaPlayer player = new MediaPlayer();
        String texts = text;
        // Spaces become "+", newlines become "." and the rest is URL-encoded, so the text can be
        // appended to the query string as-is.
        texts = texts.replace(' ', '+');
        texts = texts.replace('\n', '.');
        texts = Uri.encode(texts, "+");
        texts = texts + "%0A"; //Add EOL
        try {
            String url = TranslatorConfig.ttsEndpoint;
            url = CryptoUtil.decrypt(url);
            // textlen counts the encoded text, "%0A" included: "hi there" gives "hi+there%0A",
            // length 11.
            url = url + texts + "&tl=" + languageCode + "&textlen=" + texts.length();

            //check if mp3 file exists or not
            File file = new File(context.getCacheDir(), UUID.nameUUIDFromBytes((texts + languageCode).getBytes(StandardCharsets.UTF_8)) + ".mp3");
            if (!file.exists()) {
                // The empty file is created before downloading; downloadFile then writes into it.
                file.createNewFile();
                if (!TranslationClient.downloadFile(url, file)) {
                    //do not keep an empty file in the cache
                    file.delete();
                }
            }

            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException | IllegalStateException | IOException ex){
            // Any error here only releases the player; nothing is reported to the caller.
            player.release();
        }
        //wait for sound file to read
        SystemClock.sleep(3000);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        speakButton.setImageResource(R.drawable.ic_speaker_off);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        speakButton.setImageResource(R.drawable.ic_speaker_on);
    }
}
