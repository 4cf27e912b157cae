/*
 * Holds one mutable category name, which stays null until setName is called.
 */
package com.dravotor.birthdayvideomaker.model;

public class QuotesCategortyName {
    String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
