/*
 * Enumerates the filter themes, starting with ORIGIN; each FilterData carries one of these
 * constants as its theme type.
 */
package com.lorrarex.gaia.video.action.filter;

/**
 * All filter themes.
 */
public enum FilterThemeType {
    ORIGIN,
    EINSTEIN,
    ISABELLA,
    KYOTO,
    LOMO,
    CITY,
    VELVET,
    PINK,
    RAIN,
    MONET,
    FUJI,
    HITCHCOCK,
    GARDEN,
    OZ,
    FIREFLY,
    HUGO,
    PARIS,
    LATTE,
    SUNLIGHT,
    FROST,
    WAVES,
    CAPPUCCINO,
    SAKURA,
    CHAPLIN
}
