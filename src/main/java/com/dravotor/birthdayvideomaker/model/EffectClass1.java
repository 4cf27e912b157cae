/*
 * Gson fills these classes from an effect list response: a status flag, a message and a "data"
 * object wrapping a "data" array of effect entries. Each entry describes one downloadable asset
 * with its size, image count, width, watermark flag and preview links, and callers reach it
 * through getData().getDatass().
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class EffectClass1 {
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


        public class Datass {
            /**
             * Numeric fields default to 0 when their key is absent from the JSON, so a zero size
             * or width may mean the value was missing.
             */
            private int asset_size;
            private String id;
            private int is_watermark;
            private int no_of_image;
            private String thumbnail;
            private String title;
            private String video_thumb;
            private int width;
            private String zip_file;

            /**
             * Several getters expose a field under another name: getAsset_url returns zip_file,
             * getImage_url returns thumbnail, getVideo_url returns video_thumb and getName returns
             * title. JSON keys must therefore match the field names, not the getter names.
             */
            public int getAsset_size() {
                return this.asset_size;
            }

            public String getAsset_url() {
                return this.zip_file;
            }

            public String getId() {
                return this.id;
            }

            public String getImage_url() {
                return this.thumbnail;
            }

            public int getIs_watermark() {
                return this.is_watermark;
            }

            public String getName() {
                return this.title;
            }

            public int getNo_of_image() {
                return this.no_of_image;
            }

            public String getVideo_url() {
                return this.video_thumb;
            }

            public int getWidth() {
                return this.width;
            }
        }
    }
}
