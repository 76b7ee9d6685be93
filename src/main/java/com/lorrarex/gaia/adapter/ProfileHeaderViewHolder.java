/*
 * Holds the OthersFeedsAdapter row that shows a ProfileHeaderView, together with a reference back
 * to the adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

    final OthersFeedsAdapter adapter;

    ProfileHeaderViewHolder(OthersFeedsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
