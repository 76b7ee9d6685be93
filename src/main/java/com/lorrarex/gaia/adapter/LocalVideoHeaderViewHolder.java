/*
 * Holds the LocalVideoAdapter header row view, a CaptureLocalImageHeaderView, together with a
 * reference back to that adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LocalVideoHeaderViewHolder extends RecyclerView.ViewHolder {

    final LocalVideoAdapter adapter;

    LocalVideoHeaderViewHolder(LocalVideoAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
