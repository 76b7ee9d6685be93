/*
 * Holds the placeholder row that OthersFeedsAdapter shows when there are no posts, plus its
 * adapter.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class NullViewHolder extends RecyclerView.ViewHolder {

    final OthersFeedsAdapter adapter;

    NullViewHolder(OthersFeedsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
