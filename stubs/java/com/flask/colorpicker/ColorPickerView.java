// Stand-in for the QuadFlask colour picker's ColorPickerView: only its wheel types are used.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
