package com.lorrarex.gaia.video.action.runMan;

/**
 * Define run man icon align vertical.
 */
public enum RunManIconAlignVerticalType {

    TOP,	//Align icon top.

    BOTTOM	//Align icon bottom.
}
