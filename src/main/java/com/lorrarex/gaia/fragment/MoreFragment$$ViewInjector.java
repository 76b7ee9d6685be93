/*
 * Binds MoreFragment's share and delete ShareIcon views by id and nulls them on reset. Both are
 * required views, so a layout without share_video or delete_video fails during inject, naming the
 * field.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class MoreFragment$$ViewInjector<T extends MoreFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.shareIcon = finder.castView((View) finder.findRequiredView(source, R.id.share_video,
                "field 'share'"), R.id.share_video, "field 'share'");
        target.deleteIcon = finder.castView((View) finder.findRequiredView(source, R.id.delete_video,
                "field 'delete'"), R.id.delete_video, "field 'delete'");
    }

    @Override
    public void reset(T target) {
        target.shareIcon = null;
        target.deleteIcon = null;
    }
}
