/*
 * Pairs a LanguageType with the text to translate, both fixed at construction. Unlike the other
 * request classes, it is not Serializable.
 */
package com.lorrarex.gaia.api.request;

public class TranslateRequest {
    private final LanguageType language;
    private final String text;

    public TranslateRequest(LanguageType language, String text) {
        this.language = language;
        this.text = text;
    }

    public LanguageType getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }
}
