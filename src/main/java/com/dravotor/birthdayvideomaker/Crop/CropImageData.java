/*
 * Holds one output image's target height, file name and width as an immutable Serializable value;
 * the constructor takes height first, then name, then width.
 */
package com.dravotor.birthdayvideomaker.Crop;

import java.io.Serializable;

public class CropImageData implements Serializable {
    private final int ImgHeight;
    private final String ImgName;
    private final int ImgWidth;

    public CropImageData(int height, String imageName, int width) {
        this.ImgHeight = height;
        this.ImgName = imageName;
        this.ImgWidth = width;
    }

    public int getImgHeight() {
        return this.ImgHeight;
    }

    public String getImgName() {
        return this.ImgName;
    }

    public int getImgWidth() {
        return this.ImgWidth;
    }
}
