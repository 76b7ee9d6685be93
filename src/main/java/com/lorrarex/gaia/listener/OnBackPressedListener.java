package com.lorrarex.gaia.listener;

public interface OnBackPressedListener {

    /**
     * Returning true marks the press as handled.
     */
    boolean onBackPressed();
}
