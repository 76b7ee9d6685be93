package com.lorrarex.gaia.listener;

import com.lorrarex.gaia.customview.GaiaScrollView;

public interface ScrollViewListener {

    void onScrollChanged(GaiaScrollView scrollView, int x, int y, int oldx, int oldy);
}
