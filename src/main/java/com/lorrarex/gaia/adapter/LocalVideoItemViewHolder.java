/*
 * Holds a LocalVideoAdapter row, the LinearLayout with two video cells, together with a reference
 * back to the adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LocalVideoItemViewHolder extends RecyclerView.ViewHolder {

    final LocalVideoAdapter adapter;

    LocalVideoItemViewHolder(LocalVideoAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
