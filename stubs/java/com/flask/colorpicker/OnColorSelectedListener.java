// Stand-in for the QuadFlask colour picker's OnColorSelectedListener (a colour was tapped).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
