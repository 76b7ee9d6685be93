/*
 * Binds the invite header's three child views by resource id onto the target's fields, and clears
 * them all on reset.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class FeedInviteHeadView$$ViewInjector<T extends com.lorrarex.gaia.customview.FeedInviteHeadView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing, so the layout must
    // hold all three ids; inviteLayout needs no cast because its field is a plain View.
    view = finder.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout'");
    target.inviteLayout = view;
    view = finder.findRequiredView(source, R.id.feed_invite_bg, "field 'feedInviteBg'");
    target.feedInviteBg = finder.castView(view, R.id.feed_invite_bg, "field 'feedInviteBg'");
    view = finder.findRequiredView(source, R.id.invite_tv, "field 'inviteTv'");
    target.inviteTv = finder.castView(view, R.id.invite_tv, "field 'inviteTv'");
  }

  @Override public void reset(T target) {
    target.inviteLayout = null;
    target.feedInviteBg = null;
    target.inviteTv = null;
  }
}
