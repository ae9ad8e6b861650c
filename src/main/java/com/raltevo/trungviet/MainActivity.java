/*
 * Builds the launcher screen: the toolbar and navigation drawer come first, then the translator,
 * whose button passes the input text and the toggle's direction to TranslateHelper. A watcher on
 * the output view saves each finished translation to history as input@@translation. Two speaker
 * buttons read either side aloud in that side's language. Launch also takes a query handed in
 * under the "Q" extra, and starts the clipboard service when its setting is on.
 */
package com.raltevo.trungviet;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bktranslator.enlishthai.R;

/**
 * The launcher screen: a toolbar, the navigation drawer and the translator.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Second half of CryptoUtil's key, after ClipboadListenerService.apiKey.
     */
    public static String tempCode = "enth";

    EditText inputText;
    TextView outputText;
    /**
     * Unchecked means English to Thai and checked means Thai to English, as isEn2Th reads it.
     */
    ToggleButton directionButton;
    TranslateHelper translateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);

        inputText = findViewById(R.id.et_input);
        outputText = findViewById(R.id.tv_output);
        directionButton = findViewById(R.id.tb_direction);
        translateHelper = new TranslateHelper(this, outputText);
        // The model download is asked for at launch, before any translate click can need it.
        translateHelper.downloadModelIfNeeded();
        findViewById(R.id.bt_translate).setOnClickListener(v ->
                translateHelper.translate(inputText.getText().toString(), isEn2Th()));

        setUpSpeaker(R.id.ib_input_speak, inputText, true);
        setUpSpeaker(R.id.ib_output_speak, outputText, false);

        // TranslateHelper clears the output, then writes the translation or the error message.
        outputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String translation = s.toString();
                // Skips the clearing step, where the text is empty, and the error text, so only
                // real results are stored; e.g. "Hello friend" giving "สวัสดี เพื่อน" stores
                // "Hello friend@@สวัสดี เพื่อน".
                if (!translation.isEmpty() && !translation.equals(TranslatorConfig.errorMessage)) {
                    HistoryDbHelper.getInstance(getApplicationContext())
                            .saveWord(inputText.getText() + "@@" + translation);
                }
            }
        });

        String query = getIntent().getStringExtra("Q");
        if (query != null) {
            // Only the input is filled, because the watcher listens to the output view; the
            // handed-in query is not translated or saved until the button is pressed.
            inputText.setText(query);
        }
        // The setting reads as off when it was never stored, so a fresh install starts no
        // clipboard service.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(TranslatorConfig.clipboardSettingKey, false)) {
            startService(new Intent(this, ClipboadListenerService.class));
        }
    }

    /**
     * The input side speaks in the chosen direction's source language, the output side in its target.
     */
    private void setUpSpeaker(int buttonId, TextView text, boolean isInput) {
        ImageButton button = findViewById(buttonId);
        // Traced: with the toggle unchecked, the input button gets sourceLang (true == true) and
        // the output button gets targetLang (false == true is false). With the toggle checked,
        // both comparisons flip and the two languages swap. The text is read at click time, so
        // each click speaks the current content.
        button.setOnClickListener(v -> new SpeakTask(this, button, text.getText().toString(),
                isInput == isEn2Th() ? TranslatorConfig.sourceLang : TranslatorConfig.targetLang).execute());
    }

    private boolean isEn2Th() {
        return !directionButton.isChecked();
    }
}
