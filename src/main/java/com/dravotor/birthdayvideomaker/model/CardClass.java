/*
 * Gson maps a paged JSON response onto these classes: the top level carries "status", "message"
 * and a "data" object, which holds page markers and a "data" array of image entries. Callers reach
 * an entry through getData().getDatass() and read its image and thumb.
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CardClass {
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
        @SerializedName("current_page")
        private String current_page;

        @SerializedName("data")
        private ArrayList<Datass> datass;

        /**
         * Page numbers are kept as strings, so comparing current_page with last_page needs parsing
         * first; a missing key leaves the getter returning null.
         */
        @SerializedName("last_page")
        private String last_page;


        public String getCurrent_page() {
            return this.current_page;
        }

        public ArrayList<Datass> getDatass() {
            return this.datass;
        }


        public String getLast_page() {
            return this.last_page;
        }


        public class Datass {
            private String category_id;
            private String id;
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
