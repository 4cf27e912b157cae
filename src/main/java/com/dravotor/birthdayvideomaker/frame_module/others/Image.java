/*
 * A parcelable record holding an id, a name and a path, which lets it travel between Android
 * components.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public final long id;
    public final String name;
    public final String path;

    /**
     * The tag argument is ignored. It only gives outside code a public way to reach the private
     * parcel constructor.
     */
    public Image(Parcel source, ParcelConstructorTag tag) {
        this(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads these fields in this same order, and the two must stay in
        // step.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    private Image(Parcel source) {
        id = source.readLong();
        name = source.readString();
        path = source.readString();
    }

}
