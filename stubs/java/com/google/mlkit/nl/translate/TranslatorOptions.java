// Stand-in for ML Kit's TranslatorOptions, which no registry here serves; it keeps the names that
// TranslateHelper calls (b sets the source language, c the target).
package com.google.mlkit.nl.translate;

public class TranslatorOptions {

    final String source;
    final String target;

    TranslatorOptions(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public static class Builder {
        private String source;
        private String target;

        public Builder b(String source) {
            this.source = source;
            return this;
        }

        public Builder c(String target) {
            this.target = target;
            return this;
        }

        public TranslatorOptions build() {
            return new TranslatorOptions(source, target);
        }
    }
}
