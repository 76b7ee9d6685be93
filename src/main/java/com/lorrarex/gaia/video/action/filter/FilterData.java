/*
 * Immutable pairing of a filter name with its FilterThemeType; both fields are final, set once in
 * the constructor and only read afterward.
 */
package com.lorrarex.gaia.video.action.filter;

public class FilterData {

    private final String name;

    private final FilterThemeType themeType;

    public FilterData(String name, FilterThemeType themeType) {
        this.name = name;
        this.themeType = themeType;
    }

    public String getName() {
        return name;
    }

    public FilterThemeType getThemeType() {
        return themeType;
    }

}
