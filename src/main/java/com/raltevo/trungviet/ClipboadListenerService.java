/*
 * Runs as a started service that watches the system clipboard and, for each new text clip, shows
 * an overlay at the bottom of the screen with the copied text and its translation. onStartCommand
 * registers one clipboard listener. Each change passes the own-copy and duplicate checks before
 * showOverlay inflates a fresh overlay, picks the direction from the characters of the text and
 * starts a TranslateTask. TranslateTask calls TranslationClient on a background thread and parses
 * the JSON reply into the overlay's text views on the main thread. The overlay views, lastClip and
 * isEnglish are fields shared by the listener, the button handlers and the task, so each new
 * overlay replaces the references the previous one held.
 */
package com.raltevo.trungviet;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bktranslator.enlishthai.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboadListenerService extends Service {
    public static String apiKey = "YOUR_API_KEY";

    ClipboardManager clipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    WindowManager windowManager;
    View overlayView;
    TextView sourceText;
    TextView translateText;
    Button translateButton;
    ImageButton sourceSpeakButton;
    ImageButton translateSpeakButton;
    ImageButton copyButton;
    /**
     * Text of the last clip that was handled. A change with the same text is swallowed once and
     * resets this to "". For example, copying "cat" shows the overlay and stores "cat", copying
     * "cat" again returns silently and clears the field, and a third copy of "cat" shows the
     * overlay again.
     */
    String lastClip = "";
    /**
     * True when the current source text is entirely Basic Latin. It decides the direction
     * requested from TranslationClient and which language code each speak button passes, and the
     * translate toggle flips it.
     */
    boolean isEnglish = true;

    private void registerClipListener() {
        // Registered once, by the first start command; onDestroy removes it.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(
                    clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Log.d("PGPClipperService", "Clipboard data change detected!");
                            // Only the change right after the copy button is its own write.
                            boolean ownCopy = TranslatorConfig.ownCopyPending;
                            TranslatorConfig.ownCopyPending = false;
                            if (clipboardManager.hasPrimaryClip()) {

                                try {
                                    // getText() is null for items that carry only a URI or an
                                    // intent, so toString() throws NullPointerException and the
                                    // catch branch below handles that item instead.
                                    String s = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                                    if (s.equals(lastClip)) {
                                        lastClip = "";
                                        return;
                                    }
                                    Log.d("PGPClipperService", s);
                                    // ownCopyPending is set by the copy button just before it
                                    // writes to the clipboard, so that write shows no overlay.
                                    if (!ownCopy)
                                        showOverlay(s);
                                    lastClip = s;
                                } catch (NullPointerException e) {
                                    // coerceToText turns a URI or intent item into text, so that
                                    // clip goes through the same duplicate check and overlay as
                                    // plain text.
                                    String s = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext()).toString();
                                    if (s.equals(lastClip)) {
                                        lastClip = "";
                                        return;
                                    }
                                    Log.d("PGPClipperService_E", s);
                                    if (!ownCopy)
                                        showOverlay(s);
                                    lastClip = s;
                                }
                            }
                        }
                    });
        }
    }

    public void showOverlay(String s) {
        // Failures are ignored because the tap, copy or close handlers may already have removed
        // this view, and removing a view that is not attached throws.
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception ignored) {
            }
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The overlay is a system window so it can appear over other apps; FragmentDrawer prompts
        // for the overlay permission before starting this service on API 23 and above.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // A new view tree is inflated for every clip and the fields below are rebound to it, so
        // handlers created for an earlier overlay that read these fields now see the newest views.
        overlayView = View.inflate(getApplicationContext(), R.layout.content_view, null);

        sourceText = overlayView.findViewById(R.id.tv_source);
        translateText = overlayView.findViewById(R.id.tv_translate);
        ImageButton cancelButton = overlayView.findViewById(R.id.ib_close);
        translateButton = overlayView.findViewById(R.id.bt_translate);
        sourceSpeakButton = overlayView.findViewById(R.id.ib_source_speak);
        translateSpeakButton = overlayView.findViewById(R.id.ib_translate_speak);
        copyButton = overlayView.findViewById(R.id.ib_translate_copy);

        sourceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                // Tapping the source text passes the current translation, not the source, as the
                // "Q" extra; the NEW_TASK flag is needed because the activity is started from a
                // service context.
                intent.putExtra("Q", translateText.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


                if (windowManager != null && overlayView != null) {
                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception ignored) {
                    }
                }
            }

        });
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copying runs only on API 11 and above, where ClipData is available.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // Besides skipping the overlay, this write still stores the copied text in
                    // lastClip, so if the user then copies that same text by hand the first such
                    // change is swallowed.
                    TranslatorConfig.ownCopyPending = true;
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", translateText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getString(R.string.add_to_clipoad), Toast.LENGTH_LONG).show();

                    if (windowManager != null && overlayView != null) {
                        try {
                            windowManager.removeView(overlayView);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

        });
        sourceSpeakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Speaks the source with sourceLang when the text is Basic Latin and with
                // targetLang otherwise; the translation speaker below uses the reverse pairing.
                if (isEnglish)
                    TranslationClient.playSpeechAsync(getApplicationContext(),
                            sourceText.getText().toString(), TranslatorConfig.sourceLang);
                else
                    TranslationClient.playSpeechAsync(getApplicationContext(),
                            sourceText.getText().toString(), TranslatorConfig.targetLang);
            }

        });
        translateSpeakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isEnglish)
                    TranslationClient.playSpeechAsync(getApplicationContext(),
                            translateText.getText().toString(), TranslatorConfig.targetLang);
                else
                    TranslationClient.playSpeechAsync(getApplicationContext(),
                            translateText.getText().toString(), TranslatorConfig.sourceLang);
            }

        });
        // Any char outside Basic Latin (U+0000 to U+007F) marks the text as non-English. For
        // example, "café" sets isEnglish to false at é, while an empty string leaves it true.
        isEnglish = true;
        for (char c : s.toCharArray()) {
            if (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.BASIC_LATIN) {
                isEnglish = false;
                break;
            }
        }
        sourceText.setText(s);
        // The TranslateTask constructor sets sourceText again, and its onPreExecute shows the
        // translating message until the reply arrives.
        new TranslateTask(s, isEnglish).execute();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(overlayView);
            }
        });
        // The label records the direction, "E" for English input and "T" otherwise; the toggle
        // below reads the label, not the field, to decide which way to switch.
        if (isEnglish) translateButton.setText("E");
        else translateButton.setText("T");

        translateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (translateButton.getText().toString().equals("E")) {
                    translateButton.setText("T");
                    isEnglish = false;

                    // The input is sourceText as currently displayed, so a transliteration suffix
                    // added by an earlier result becomes part of the new request.
                    new TranslateTask(sourceText.getText().toString(), isEnglish).execute();
                } else {
                    translateButton.setText("E");
                    isEnglish = true;
                    new TranslateTask(sourceText.getText().toString(), isEnglish).execute();
                }
            }
        });

        windowManager.addView(overlayView, layoutParams);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // clipboardManager stays null when no start command has registered the listener or when
        // the system returned no clipboard manager.
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (clipListener == null) registerClipListener();
        // The base implementation asks the system to recreate a killed service as sticky; the new
        // instance has a null clipListener, so its start command registers the listener again.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Each instance sends one request. The reply is fetched off the main thread, and the overlay's
     * text views are updated on the main thread in onPostExecute.
     */
    class TranslateTask extends AsyncTask<Void, Void, String> {
        String inputText = "";
        /**
         * Holds its own copy of the direction, captured at construction, so a later toggle does
         * not change a request already in flight.
         */
        boolean isEnglish = true;

        TranslateTask(String inputText, boolean isEnglish) {
            this.inputText = inputText;
            sourceText.setText(inputText);
            this.isEnglish = isEnglish;
        }

        @Override
        protected String doInBackground(Void... values) {
            // The reply body comes back as a string; onPostExecute treats
            // TranslatorConfig.errorMessage as the failure marker.
            return TranslationClient.requestTranslation(inputText, isEnglish);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals(TranslatorConfig.errorMessage)) {
                    translateText.setText(getString(R.string.error_notify));
                } else {
                    JSONObject body = new JSONObject(result);
                    // A reply without "sentences" throws JSONException and shows the error.
                    JSONArray trans = body.getJSONArray("sentences");
                    String text = "";
                    // The expected shape is {"sentences":[{"trans":..,"src_translit":..},..]}.
                    // Non-empty "trans" values are joined in order, so [{"trans":"Hello
                    // "},{"trans":"world"}] gives "Hello world"; optString yields "" for an entry
                    // without the key.
                    for (int i = 0; i < trans.length(); i++) {
                        JSONObject object = trans.getJSONObject(i);
                        String strTrans = object.optString("trans");
                        if (strTrans.length() > 0) {
                            text += strTrans;
                        }
                        Log.e("TAG", text);

                        String srcPronounce = object.optString("src_translit");
                        // The transliteration replaces the source label rather than adding to it,
                        // so when several entries carry src_translit only the last one is shown,
                        // as in "input (last)".
                        if (srcPronounce.length() > 0) {
                            sourceText.setText(inputText + " (" + srcPronounce + ")");
                        }
                        Log.e("TAG", srcPronounce);
                    }
                    translateText.setText(text);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                translateText.setText(getString(R.string.error_notify));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This placeholder shows while the request runs and is replaced by the translation or
            // by the error message.
            translateText.setText(getString(R.string.translating));
        }
    }

}
