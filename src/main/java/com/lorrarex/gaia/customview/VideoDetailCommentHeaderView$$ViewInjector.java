/*
 * Binds the child views of a VideoDetailCommentHeaderView to its package-private fields, and
 * clears them again. The view's constructors call ButterKnife.inject(this) after inflating the
 * header layout into the view, and that call reaches inject here with the view itself as source.
 * inject must run before any code reads these fields. reset undoes it by setting every bound field
 * back to null. The quoted "field '...'" strings only describe the field in the error raised when
 * a lookup fails.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoDetailCommentHeaderView$$ViewInjector<T extends VideoDetailCommentHeaderView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, which throws instead of returning null when the id
   * is absent from the inflated layout. castView then checks the found view against the field's
   * declared type. So a layout that lacks any of these 19 ids, or uses a different widget class
   * for one, fails here during construction.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.commentNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_num, "field 'commentNum'"), R.id.comment_num, "field 'commentNum'");
    target.likeNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.like_num, "field 'likeNum'"), R.id.like_num, "field 'likeNum'");
    // likeIcon, commentIcon and moreIcon are cast to SpringImageView, a class in this package, so
    // the layout must use that class for those ids.
    target.likeIcon = (SpringImageView) finder.castView((View) finder.findRequiredView(source, R.id.like_icon, "field 'likeIcon'"), R.id.like_icon, "field 'likeIcon'");
    target.commentIcon = (SpringImageView) finder.castView((View) finder.findRequiredView(source, R.id.comment_icon, "field 'commentIcon'"), R.id.comment_icon, "field 'commentIcon'");
    target.avatarFirst = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_first, "field 'avatarFirst'"), R.id.avatar_first, "field 'avatarFirst'");
    target.avatarSecond = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_second, "field 'avatarSecond'"), R.id.avatar_second, "field 'avatarSecond'");
    target.avatarThird = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_third, "field 'avatarThird'"), R.id.avatar_third, "field 'avatarThird'");
    target.avatarForth = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_forth, "field 'avatarForth'"), R.id.avatar_forth, "field 'avatarForth'");
    // These six fields are declared as plain View, so the found view is assigned without the
    // castView type check.
    target.avatarFirstLayout = (View) finder.findRequiredView(source, R.id.avatar_first_layout, "field 'avatarFirstLayout'");
    target.avatarSecondLayout = (View) finder.findRequiredView(source, R.id.avatar_second_layout, "field 'avatarSecondLayout'");
    target.avatarThirdLayout = (View) finder.findRequiredView(source, R.id.avatar_third_layout, "field 'avatarThirdLayout'");
    target.avatarForthLayout = (View) finder.findRequiredView(source, R.id.avatar_forth_layout, "field 'avatarForthLayout'");
    target.nextButton = (View) finder.findRequiredView(source, R.id.next, "field 'next'");
    target.avatarLayout = (View) finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.loadHistoryContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_history_layout, "field 'loadHistoryContainer'"), R.id.load_history_layout, "field 'loadHistoryContainer'");
    target.loadHistoryView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_history, "field 'loadHistoryView'"), R.id.load_history, "field 'loadHistoryView'");
    target.loadGifImageView = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.load_gif_view, "field 'loadGifImageView'"), R.id.load_gif_view, "field 'loadGifImageView'");
    target.moreLayout = (View) finder.findRequiredView(source, R.id.more_layout, "field 'more'");
    target.moreIcon = (SpringImageView) finder.castView((View) finder.findRequiredView(source, R.id.more, "field 'moreIcon'"), R.id.more, "field 'moreIcon'");
  }

  /**
   * Sets to null the same 19 fields that inject assigns, so the target stops holding its child
   * views. Any later listener or method that reads them would then throw a NullPointerException.
   */
  @Override public void reset(T target) {
    target.commentNum = null;
    target.likeNum = null;
    target.likeIcon = null;
    target.commentIcon = null;
    target.avatarFirst = null;
    target.avatarSecond = null;
    target.avatarThird = null;
    target.avatarForth = null;
    target.avatarFirstLayout = null;
    target.avatarSecondLayout = null;
    target.avatarThirdLayout = null;
    target.avatarForthLayout = null;
    target.nextButton = null;
    target.avatarLayout = null;
    target.loadHistoryContainer = null;
    target.loadHistoryView = null;
    target.loadGifImageView = null;
    target.moreLayout = null;
    target.moreIcon = null;
  }
}
