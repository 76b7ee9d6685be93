package com.lorrarex.gaia.video.action.runMan;

/**
 * Define run man icon align count.
 */
public enum RunManIconAlignCountType {

    FIRST,//Align first icon.

    END//Align end icon
}
