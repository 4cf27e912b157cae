/*
 * Holds a message and a status flag; the fields have package access and no setters.
 */
package com.dravotor.birthdayvideomaker.nativead;

public class ResponseStatus {
    String message;
    boolean status;

    public String getMessage() {
        return this.message;
    }

    public boolean getStatus() {
        return this.status;
    }
}
