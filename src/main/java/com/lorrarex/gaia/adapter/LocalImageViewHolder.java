/*
 * Holds a LocalImageAdapter row, the LinearLayout that wraps one CaptureLocalImageItemView,
 * together with a reference back to the adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LocalImageViewHolder extends RecyclerView.ViewHolder {

    final LocalImageAdapter adapter;

    LocalImageViewHolder(LocalImageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
