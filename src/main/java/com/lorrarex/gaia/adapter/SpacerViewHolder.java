/*
 * Holds the blank 90-pixel spacer row of OthersFeedsAdapter, plus a reference to that adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacerViewHolder extends RecyclerView.ViewHolder {

    final OthersFeedsAdapter adapter;

    SpacerViewHolder(OthersFeedsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
