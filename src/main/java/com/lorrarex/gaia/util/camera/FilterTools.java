/*
 * Maps each FilterThemeType to a display name and an ffmpeg filter graph through two parallel
 * arrays indexed by the enum's ordinal. getFilterDataList turns every theme into a FilterData with
 * its resolved name. getFilterIndex gives a theme's list position, which equals the ordinal
 * because the list is built in values() order, and getFilterParams gives the graph.
 */
package com.lorrarex.gaia.util.camera;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.filter.FilterData;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter themes: their names and the ffmpeg video filter graph of each, in FilterThemeType order.
 */
public class FilterTools {

    /**
     * String resources, one per theme in enum order; a theme whose ordinal is past the end makes
     * getFilterDataList throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] NAMES = {
            R.string.filter_name_origin, R.string.filter_name_einstein, R.string.filter_name_isabella,
            R.string.filter_name_kyoto, R.string.filter_name_lomo, R.string.filter_name_city,
            R.string.filter_name_velvet, R.string.filter_name_pink, R.string.filter_name_rain,
            R.string.filter_name_monet, R.string.filter_name_fuji, R.string.filter_name_hitchcock,
            R.string.filter_name_gardon, R.string.filter_name_oz, R.string.filter_name_firefly,
            R.string.filter_name_hugo, R.string.filter_name_paris, R.string.filter_name_latte,
            R.string.filter_name_sunlight, R.string.filter_name_frost, R.string.filter_name_waves,
            R.string.filter_name_cappuccino, R.string.filter_name_sakura, R.string.filter_name_chaplin};

    /**
     * Filter graphs in the same order as NAMES; the first, "null", is ffmpeg's pass-through filter
     * and pairs with the origin name.
     */
    private static final String[] FILTERS = {
            "null",
            "hue=s=0,eq=contrast=1.2",
            "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131",
            "eq=saturation=1.3:gamma_b=1.1",
            "eq=contrast=1.3:saturation=1.4,vignette",
            "eq=contrast=1.2:saturation=0.7",
            "eq=gamma_r=1.1:saturation=1.2",
            "colorbalance=rs=.2:bs=.1",
            "eq=brightness=-0.05:saturation=0.6:gamma_b=1.15",
            "eq=saturation=1.2:gamma=1.1,gblur=sigma=1",
            "curves=g='0/0 0.5/0.56 1/1'",
            "hue=s=0,eq=contrast=1.5",
            "eq=gamma_g=1.15:saturation=1.2",
            "curves=preset=vintage",
            "eq=brightness=0.05:gamma_r=1.1:gamma_g=1.05",
            "curves=preset=cross_process",
            "colorbalance=rm=.1:bm=-.05,eq=saturation=0.9",
            "colorbalance=rs=.1:gs=.05:bs=-.1,eq=saturation=0.8",
            "eq=brightness=0.08:gamma_r=1.1",
            "colorbalance=bs=.2:bm=.1,eq=saturation=0.8",
            "colorbalance=bs=.15:gs=.05",
            "colorbalance=rs=.15:gs=.05:bs=-.15,eq=contrast=1.1",
            "colorbalance=rh=.15:bh=.05,eq=brightness=0.03",
            "hue=s=0,eq=contrast=1.3,noise=alls=20:allf=t,vignette"};

    public static List<FilterData> getFilterDataList() {
        List<FilterData> list = new ArrayList<>();
        for (FilterThemeType type : FilterThemeType.values()) {
            // Names are resolved from the application's resources on each call, so they follow the
            // current locale.
            list.add(new FilterData(GaiaApplication.getInstance().getString(NAMES[type.ordinal()]), type));
        }
        return list;
    }

    /**
     * The position of the theme in getFilterDataList, -1 for none.
     */
    public static int getFilterIndex(FilterThemeType type) {
        // Returns the ordinal directly, which matches the list position only while
        // getFilterDataList adds themes in values() order with none skipped.
        return type == null ? -1 : type.ordinal();
    }

    /**
     * The ffmpeg video filter graph of the theme (FFmpegUtils.addFilter).
     */
    public static String getFilterParams(FilterThemeType type) {
        // Unlike getFilterIndex, this does not handle a null type, which throws
        // NullPointerException.
        return FILTERS[type.ordinal()];
    }
}
