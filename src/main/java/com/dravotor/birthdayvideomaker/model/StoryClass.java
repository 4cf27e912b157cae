package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import ve.c_2;

public class StoryClass {
    @c_2("data")
    private Datas data;

    @c_2("message")
    private String message;

    @c_2("status")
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

        @c_2("data")
        private ArrayList<Datass> datass;

        /**
         * Returns the list itself, which is null until assigned.
         */
        public ArrayList<Datass> getDatass() {
            return this.datass;
        }

        /**
         * Static, unlike the Datass classes in the other models, so it can be created without a
         * Datas instance.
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
