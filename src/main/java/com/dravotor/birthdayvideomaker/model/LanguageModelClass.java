/*
 * A plain mutable record pairing a display name with a language code and a language label, built
 * through the constructor and changeable through setters.
 */
package com.dravotor.birthdayvideomaker.model;

public class LanguageModelClass {
    String Name;
    String lang_code;
    String language;

    /**
     * The name argument is stored in the capitalised Name field, which getName and setName also
     * use.
     */
    public LanguageModelClass(String name, String lang_code, String language) {
        this.Name = name;
        this.lang_code = lang_code;
        this.language = language;
    }

    public String getLang_code() {
        return this.lang_code;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getName() {
        return this.Name;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
