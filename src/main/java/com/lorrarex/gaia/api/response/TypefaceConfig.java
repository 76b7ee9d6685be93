package com.lorrarex.gaia.api.response;

/**
 * Typeface settings; HorizontalTypefaceAttribute extends it. No code reads any member.
 */
public class TypefaceConfig {
}
