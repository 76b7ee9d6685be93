/*
 * Holds the row view that OthersFeedsAdapter builds for its last-post entry, together with a
 * reference back to that adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LastItemViewHolder extends RecyclerView.ViewHolder {

    final OthersFeedsAdapter adapter;

    LastItemViewHolder(OthersFeedsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
