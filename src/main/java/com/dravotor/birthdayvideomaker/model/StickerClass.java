/*
 * Gson maps a sticker list response onto these classes: a status flag and a "data" object holding
 * a "data" array. Each element gives a sticker id, a full image and a thumbnail, and no message
 * field is read.
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class StickerClass {
    @SerializedName("data")
    private Datas data;
    @SerializedName("status")
    private boolean status;

    public Datas getData() {
        return this.data;
    }

    public boolean isStatus() {
        return this.status;
    }

    public static class Datas {
        @SerializedName("data")
        private ArrayList<Datass> datass;

        public ArrayList<Datass> getDatass() {
            return this.datass;
        }

        /**
         * Entries have setters, so code can patch or build an entry after parsing. The unannotated
         * fields match the JSON keys "id", "image" and "thumb" by name.
         */
        public class Datass {
            private String id;
            private String image;
            private String thumb;

            public String getId() {
                return this.id;
            }

            public String getImage() {
                return this.image;
            }

            public String getThumb() {
                return this.thumb;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
