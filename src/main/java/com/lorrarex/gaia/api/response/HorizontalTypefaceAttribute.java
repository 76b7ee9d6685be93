package com.lorrarex.gaia.api.response;

/**
 * Horizontal typeface attributes
 */
public class HorizontalTypefaceAttribute extends TypefaceConfig {
}
