// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which is not served: called
// with the colour a touch on the wheel picks.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
