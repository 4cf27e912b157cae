/*
 * Holds a two-level answer: an outer "data" object whose own "data" array carries image and
 * thumbnail URLs, plus a status flag. Gson fills the fields by reflection, and there are no
 * setters.
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Cake list answer of the content server; same shape as CardClass. Gson fills the fields.
 */
public class CackClass {
    /**
     * The outer object; the list itself sits one level down.
     */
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
         * Non-static inner class; each item has an image and a thumb string.
         */
        public class Datass {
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
