/*
 * Translates text between English and Thai on the device with ML Kit, writing the outcome into one
 * TextView supplied by the caller. translate picks the language pair, makes sure its model is
 * present, and then hands the client to translateAndDisplay. On success that method replaces the
 * view's text; on failure it shows the shared error message. downloadModelIfNeeded separately
 * fetches the English-to-Thai model and records success in shared preferences, so it is retried
 * only until one download succeeds.
 */
package com.raltevo.trungviet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

public class TranslateHelper {

    Activity activity;
    TextView outputView;

    public TranslateHelper(Activity activity, TextView textView) {
        this.activity = activity;
        this.outputView = textView;
    }

    private void showResult(String translation) {
        // Clears the view before appending, so the view ends up holding only this result.
        outputView.setText("");
        outputView.append(translation);
    }

    /**
     * downloaded is the download task's result and is not read here.
     */
    private void translateAndDisplay(Translator translator, String text, Object downloaded) {
        translator.translate(text)
                .addOnSuccessListener(this::showResult)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        outputView.setText(TranslatorConfig.errorMessage);
                    }
                });
    }

    //download translation model from google translator
    public void downloadModelIfNeeded() {
        SharedPreferences preferences = activity.getSharedPreferences("MODEL", Activity.MODE_PRIVATE);
        // The flag is set only after a successful download, so a failure leaves it false and the
        // next call tries again.
        boolean isDownload = preferences.getBoolean("is_downloaded", false);
        if (!isDownload) {

            TranslatorOptions options =
                    new TranslatorOptions.Builder()
                            .setSourceLanguage("en")
                            .setTargetLanguage("th")
                            .build();
            final Translator downloadEnTh = Translation.getClient(options);
            // Default conditions place no requirement, such as Wi-Fi only, on the download.
            DownloadConditions conditions = new DownloadConditions.Builder().build();
            downloadEnTh.downloadModelIfNeeded(conditions)
                    .addOnSuccessListener( o -> {
                        // commit writes the flag synchronously.
                        preferences.edit().putBoolean("is_downloaded", true).commit();
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("Error", "Model could n\u2019t be downloaded "  + e);
                        }
                    });
        }
    }

    public void translate(String text, boolean isEn2Th) {
        TranslatorOptions.Builder options;
        if (isEn2Th) {
            //English to Thai
            options = new TranslatorOptions.Builder()
                    .setSourceLanguage("en")
                    .setTargetLanguage("th");
        } else {
            //Thai to English
            options = new TranslatorOptions.Builder()
                    .setSourceLanguage("th")
                    .setTargetLanguage("en");
        }

        // A client is built for each call; ML Kit skips the download below when the model is
        // already on the device.
        final Translator translator = Translation.getClient(options.build());
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener( o -> {
                    translateAndDisplay(translator, text, o); //translate sentence
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("Error", "Model could n\u2019t be downloaded "  + e);
                        // A failed model download shows the same message as a failed translation.
                        outputView.setText(TranslatorConfig.errorMessage);
                    }
                });
    }
}
