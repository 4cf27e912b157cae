package com.dravotor.birthdayvideomaker.model;

/**
 * One text slot of a video template, read from the "texts" array of its JSON file.
 */
public class Texts {
    private String label;
    private String value;
    private String type;
    private String text_transform;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText_transform(String text_transform) {
        this.text_transform = text_transform;
    }
}
