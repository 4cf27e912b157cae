/*
 * Process-wide static fields that screens read and write instead of passing values directly. Most
 * of them are mutable, so any class can change them for every other reader.
 */
package com.dravotor.birthdayvideomaker.frame_module.others;

import android.graphics.Bitmap;
import android.view.View;

import com.dravotor.birthdayvideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class AppState {
   /**
    * These two alias the View visibility constants, so callers can pass them to setVisibility.
    */
   public static final int visibleLayout = View.VISIBLE;
    public static final int goneLayout = View.GONE;
    public static String NAME = "NAME";
    public static  String selectedsticker;
    public static  int TXT_COLOR1;
    public static String typeface1;
    public static int cnt =  0 ;
    public static int cntT =  0 ;
    public static  String OnlineCakeString ,suitname;
    /**
     * A single shared list, created once when the class loads. Every screen that touches it sees
     * the others' additions.
     */
    public static ArrayList<String> allfilepath = new ArrayList<>();
    public static File file;
    public static boolean offline = true;
    public static int POSS = 0 ;
    public static int ChooseDialog = 0 ;
    public static String editedImagePath = "editedImagePath";
    public static Bitmap pickedBitmap = null;
    public static Bitmap StickerBimap;
    /**
     * This is a color resource id, not a color value, so it must be resolved through resources
     * before it is drawn.
     */
    public static final int selectedColor = R.color.Button_Selected_Color;



    /**
     * These constant strings are key names, not data.
     */
    public static final String imgList = "imgList";
    public static final String editedImg = "editedImg";
 }
