/*
 * Binds the discover header's title, subtitle and three avatar image views to DiscoverHeaderView's
 * fields. inject finds each id in the source, failing when one is missing, then casts the view to
 * the field's declared type. reset sets all five fields back to null, so the header no longer
 * holds the views.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class DiscoverHeaderView$$ViewInjector<T extends DiscoverHeaderView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discover_header_title, "field 'discoverHeaderTitle'");
    target.discoverHeaderTitle = finder.castView(view, R.id.discover_header_title, "field 'discoverHeaderTitle'");
    view = finder.findRequiredView(source, R.id.discover_header_subtitle, "field 'discoverHeaderSubtitle'");
    target.discoverHeaderSubtitle = finder.castView(view, R.id.discover_header_subtitle, "field 'discoverHeaderSubtitle'");
    // The three avatar slots are bound in the order first, second, third, which matches the list
    // indices 0 to 2 that setDiscoverHeaderView reads.
    view = finder.findRequiredView(source, R.id.avatar_first, "field 'avatarFirst'");
    target.avatarFirst = finder.castView(view, R.id.avatar_first, "field 'avatarFirst'");
    view = finder.findRequiredView(source, R.id.avatar_second, "field 'avatarSecond'");
    target.avatarSecond = finder.castView(view, R.id.avatar_second, "field 'avatarSecond'");
    view = finder.findRequiredView(source, R.id.avatar_third, "field 'avatarThird'");
    target.avatarThird = finder.castView(view, R.id.avatar_third, "field 'avatarThird'");
  }

  @Override public void reset(T target) {
    target.discoverHeaderTitle = null;
    target.discoverHeaderSubtitle = null;
    target.avatarFirst = null;
    target.avatarSecond = null;
    target.avatarThird = null;
  }
}
