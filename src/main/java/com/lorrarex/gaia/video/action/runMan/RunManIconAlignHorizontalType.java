package com.lorrarex.gaia.video.action.runMan;

/**
 * Define run man icon align horizontal.
 */
public enum RunManIconAlignHorizontalType {

    LEFT,//Align icon left.

    RIGHT	//Align icon right.
}
