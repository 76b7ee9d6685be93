/*
 * Carries one filter theme for the whole video and tags itself FILTER, so stored JSON is rebuilt
 * as this subclass with the theme restored.
 */
package com.lorrarex.gaia.video.action.filter;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * The filter chosen for the whole video.
 */
public class FilterContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private FilterThemeType filterThemeType;

    public FilterContent(FilterThemeType filterThemeType) {
        super(ActionType.FILTER);
        this.filterThemeType = filterThemeType;
    }

    public FilterThemeType getFilterThemeType() {
        return filterThemeType;
    }
}
