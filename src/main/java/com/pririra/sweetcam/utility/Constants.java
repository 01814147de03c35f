/*
 * Public, non-final static settings for image sizing, grid layout, JPEG quality, storage path and
 * category names, which any code can read or change at run time.
 */
package com.pririra.sweetcam.utility;

public class Constants {

    public static int thumbnailSize = 400;
    public static int gridSpanCount = 2;
    public static int jpegQuality = 90;

    public static String saveDirectory = "/Pictures/SweetCam";
    /**
     * Ends in a slash so a drawable name can be appended directly.
     */
    public static String drawableUriPrefix = "android.resource://com.pririra.sweetcam/drawable/";

    public static int defaultQuality = 2000;

    public static String[] categories = new String[] {
            "Moustache",
            "Beard",
            "Glasses",
            "Hats",
            "Props",
            "Emoji",
            "Comic",
            "Seasonal"
    };
}
