/*
 * Binds the chat box fragment's view fields to views in an inflated layout, and clears them again.
 * inject looks up each required id in the source, casts the view to the field's type and assigns
 * it. reset sets each of those eighteen fields back to null. The fragment runs inject through
 * ButterKnife.inject when it builds its view and reset through ButterKnife.reset when that view is
 * destroyed, so both lists must match the fields the fragment declares.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.ChatBoxChildListView;
import com.lorrarex.gaia.customview.edit.ChatBoxGroupView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;

/**
 * ButterKnife finds this class at runtime by the $$ViewInjector suffix on the fragment's class
 * name. The fields it writes are package-private in the fragment, which is why this class sits in
 * the same package.
 */
public class ChooseChatBoxActionFragment$$ViewInjector<T extends ChooseChatBoxActionFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with findRequiredView, which throws if the layout lacks it, so a missing
   * id fails here rather than as a later null dereference. castView then casts the view to the
   * field's declared type and reports a mismatch using the quoted text. That text only feeds error
   * messages, so it need not match the field name, as with 'back' for backButton or 'imageView'
   * for recordHistoryImageView.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    view = finder.findRequiredView(source, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
    target.chooseChatBoxName = finder.castView(view, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.backButton = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.preview_image_view, "field 'previewImageView'");
    // previewImageView is declared as a plain View, so the found view is assigned without a cast.
    target.previewImageView = view;
    view = finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'");
    target.editSeekBar = finder.castView(view, R.id.edit_seek_bar, "field 'editSeekBar'");
    view = finder.findRequiredView(source, R.id.edit_close, "field 'editClose'");
    target.editCloseButton = finder.castView(view, R.id.edit_close, "field 'editClose'");
    view = finder.findRequiredView(source, R.id.edit_next, "field 'editNext'");
    target.editNextButton = finder.castView(view, R.id.edit_next, "field 'editNext'");
    view = finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'");
    target.recordHistoryLayout = finder.castView(view, R.id.record_history_layout, "field 'recordHistoryLayout'");
    view = finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'");
    target.recordHistoryImageView = finder.castView(view, R.id.record_history_iv, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.chat_box_group_view, "field 'chatBoxGroupView'");
    target.chatBoxGroupView = finder.castView(view, R.id.chat_box_group_view, "field 'chatBoxGroupView'");
    view = finder.findRequiredView(source, R.id.chat_box_child_list_view, "field 'chatBoxChildListView'");
    target.chatBoxChildListView = finder.castView(view, R.id.chat_box_child_list_view, "field 'chatBoxChildListView'");
    view = finder.findRequiredView(source, R.id.scroll_child_layout, "field 'scrollChildLayout'");
    target.scrollChildLayout = finder.castView(view, R.id.scroll_child_layout, "field 'scrollChildLayout'");
    view = finder.findRequiredView(source, R.id.edit_tab_view, "field 'editTabView'");
    target.editTabView = finder.castView(view, R.id.edit_tab_view, "field 'editTabView'");
    view = finder.findRequiredView(source, R.id.chat_box_item_scroll_view, "field 'chatBoxItemScrollView'");
    target.chatBoxItemScrollView = finder.castView(view, R.id.chat_box_item_scroll_view, "field 'chatBoxItemScrollView'");
    view = finder.findRequiredView(source, R.id.chat_box_child_item_scroll_view, "field 'chatBoxChildItemScrollView'");
    target.chatBoxChildItemScrollView = finder.castView(view, R.id.chat_box_child_item_scroll_view, "field 'chatBoxChildItemScrollView'");
  }

  /**
   * Nulls every field that inject assigned, so the fragment keeps no reference to the destroyed
   * view tree. After this runs, any handler that reaches one of these fields must expect null.
   */
  @Override public void reset(T target) {
    target.videoView = null;
    target.actionLayout = null;
    target.editLayout = null;
    target.chooseChatBoxName = null;
    target.backButton = null;
    target.nextButton = null;
    target.previewImageView = null;
    target.editSeekBar = null;
    target.editCloseButton = null;
    target.editNextButton = null;
    target.recordHistoryLayout = null;
    target.recordHistoryImageView = null;
    target.chatBoxGroupView = null;
    target.chatBoxChildListView = null;
    target.scrollChildLayout = null;
    target.editTabView = null;
    target.chatBoxItemScrollView = null;
    target.chatBoxChildItemScrollView = null;
  }
}
