// Stand-in for the User Messaging Platform FormError. Nothing fails here, so none is ever made.
package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}
