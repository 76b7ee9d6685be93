/*
 * Binds a theme name to a FilterData; both references are final, so a FilterTheme keeps the same
 * data and name for its whole lifetime.
 */
package com.lorrarex.gaia.video.action.filter;

public class FilterTheme {

    private final FilterData filterData;

    private final String themeName;

    public FilterTheme(FilterData filterData, String themeName) {
        this.filterData = filterData;
        this.themeName = themeName;
    }

    public FilterData getFilterData() {
        return filterData;
    }

    public String getThemeName() {
        return themeName;
    }

}
