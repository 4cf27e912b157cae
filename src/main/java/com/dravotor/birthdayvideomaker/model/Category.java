/*
 * Holds a category list response: a status flag, a message and a "data" list of entries, each with
 * an id, name and type, all exposed through getters only.
 */
package com.dravotor.birthdayvideomaker.model;

import java.util.ArrayList;

public class Category {
    public static class Datas {
        String category_name;

        String category_type;

        int id;

        public Datas() {
        }

        public String getCategory_name() {
            return this.category_name;
        }

        public String getCategory_type() {
            return this.category_type;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * There is no setter, so this list stays null until package code or reflective deserialization
     * fills the field.
     */
    ArrayList<Datas> data;

    String message;
    boolean status;

    public Category() {
    }

    public ArrayList<Datas> getDatas() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isStatus() {
        return this.status;
    }
}
