package com.lorrarex.gaia.util;

import android.graphics.Typeface;

import com.lorrarex.gaia.GaiaApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces, loaded once each from assets/fonts. The files there are Latin subsets of
 * DejaVu fonts standing in for the original HuaKang, XiaoMai, LoveNote and OfficeStory fonts;
 * the interface roles all use HuaKang.
 */
public class FontsUtils {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private static synchronized Typeface font(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(GaiaApplication.getInstance().getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    public static Typeface getHuaKangTypeface() { return font("huakang"); }
    public static Typeface getXiaoMaiTypeface() { return font("xiaomai"); }
    public static Typeface getLoveNoteTypeface() { return font("lovenote"); }
    public static Typeface getOfficeStoryTypeface() { return font("officestory"); }
    public static Typeface getTypeface() { return font("huakang"); }
    public static Typeface getTitleTypeface() { return font("huakang"); }
    public static Typeface getTextTypeface() { return font("huakang"); }
    public static Typeface getLabelTypeface() { return font("huakang"); }
    public static Typeface getInputTypeface() { return font("huakang"); }
    public static Typeface getDefaultTypeface() { return font("huakang"); }
    public static Typeface getSubtitleTypeface() { return font("huakang"); }
    public static Typeface getChatBoxTypeface() { return font("huakang"); }
    public static Typeface getContentTypeface() { return font("huakang"); }
    public static Typeface getEditTypeface() { return font("huakang"); }
    public static Typeface getEmptyNameTypeface() { return font("huakang"); }
    public static Typeface getNameTypeface() { return font("huakang"); }
    public static Typeface getNumberTypeface() { return font("huakang"); }
    public static Typeface getRunManTypeface() { return font("huakang"); }
}
