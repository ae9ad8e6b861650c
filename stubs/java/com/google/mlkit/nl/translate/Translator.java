// Stand-in for ML Kit's on-device Translator, which no registry here serves: it translates with
// the small word list in WordList, and its model is always there to use.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

public class Translator {

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<String> translate(String text) {
        return Tasks.forResult(WordList.translate(text, options.source, options.target));
    }

    /**
     * Completes at once here; ML Kit waits for the conditions.
     */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        return Tasks.forResult(null);
    }
}
