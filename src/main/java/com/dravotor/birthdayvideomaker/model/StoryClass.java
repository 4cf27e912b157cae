/*
 * Gson maps a story response onto these classes: status, message and a "data" object whose "data"
 * array lists image and thumbnail pairs, read through getData().getDatass().
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class StoryClass {
    @SerializedName("data")
    private Datas data;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private boolean status;

    public Datas getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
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
         * Because this class is static, an entry can be created without an enclosing Datas
         * instance. Its image and thumb fields match JSON keys of the same names.
         */
        public static class Datass {
            private String image;
            private String thumb;

            public String getImage() {
                return this.image;
            }

            public String getThumb() {
                return this.thumb;
            }
        }
    }
}
