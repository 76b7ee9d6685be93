/*
 * Binds the seven view fields of BackgroundSubtitleContentView to views found by id under the
 * given source, and clears them again. inject looks up each id with findRequiredView, which throws
 * with the field's label when the layout lacks that id, then casts the view to the field's type.
 * reset sets every one of those fields back to null.
 */
package com.lorrarex.gaia.customview.edit;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class BackgroundSubtitleContentView$$ViewInjector<T extends BackgroundSubtitleContentView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup passes the same id and label to both findRequiredView and castView, so a
        // missing or wrongly typed view is reported by the Java field it was meant for.
        target.subtitleTextView = finder.castView(finder.findRequiredView(source, R.id.subtitle,
                "field 'subtitleTextView'"), R.id.subtitle, "field 'subtitleTextView'");
        target.translateSubtitleTextView = finder.castView(finder.findRequiredView(source, R.id.translate_subtitle, "field 'translateSubtitleTextView'"), R.id.translate_subtitle, "field 'translateSubtitleTextView'");
        target.contentLayout = finder.castView(finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'"), R.id.content_layout, "field 'contentLayout'");
        target.leftImageView = finder.castView(finder.findRequiredView(source, R.id.left, "field 'leftImageView'"), R.id.left, "field 'leftImageView'");
        target.rightImageView = finder.castView(finder.findRequiredView(source, R.id.right, "field 'rightImageView'"), R.id.right, "field 'rightImageView'");
        target.midLayout = finder.castView(finder.findRequiredView(source, R.id.mid, "field 'midLayout'"), R.id.mid, "field 'midLayout'");
        target.parentLayout = finder.castView(finder
                .findRequiredView(source, R.id.parent_layout, "field 'parentLayout'"), R.id.parent_layout, "field 'parentLayout'");
    }

    @Override
    public void reset(T target) {
        // Only the fields assigned in inject are cleared, in the same set of seven.
        target.subtitleTextView = null;
        target.translateSubtitleTextView = null;
        target.contentLayout = null;
        target.leftImageView = null;
        target.rightImageView = null;
        target.midLayout = null;
        target.parentLayout = null;
    }
}
