/*
 * Binds the views of the music-choice fragment's layout to its fields and clears them again.
 * inject looks up each required view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. reset sets the same twenty-four fields back to null.
 * The fragment calls ButterKnife.inject after inflating its layout and ButterKnife.reset in
 * onDestroyView, so the fields are non-null only between those two calls.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.WaveformView;

public class ChooseMusicActionFragment$$ViewInjector<T extends ChooseMusicActionFragment> implements ButterKnife.Injector<T> {

  /**
   * Each lookup passes the field name as its description, so when an id is missing from the
   * source, or its view has another type, the exception ButterKnife raises names the field.
   * Lookups run in field order and the first failure stops the rest, leaving the earlier fields
   * already set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.videoView = (PreviewVideoView) finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'");
    target.sound = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sound, "field 'sound'"), R.id.sound, "field 'sound'");
    target.music = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.music, "field 'music'"), R.id.music, "field 'music'");
    target.changeVolumeSeekBar = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.change_volume_seek_bar, "field 'changeVolumeSeekBar'"), R.id.change_volume_seek_bar, "field 'changeVolumeSeekBar'");
    // The close and next buttons are found under the edit_close and edit_next ids, which differ
    // from the field names back and next. Renaming either id means changing both id arguments in
    // its line.
    target.back = (SpringLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.edit_close, "field 'back'"), R.id.edit_close, "field 'back'");
    target.next = (SpringLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.edit_next, "field 'next'"), R.id.edit_next, "field 'next'");
    target.localMusic = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.local_music, "field 'localMusic'"), R.id.local_music, "field 'localMusic'");
    target.chooseMusicNote = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.choose_music_note, "field 'chooseMusicNote'"), R.id.choose_music_note, "field 'chooseMusicNote'");
    // waveformView is bound to the visualizer_view id, not to an id named after the field.
    target.waveformView = (WaveformView) finder.castView((View) finder.findRequiredView(source, R.id.visualizer_view, "field 'waveformView'"), R.id.visualizer_view, "field 'waveformView'");
    // actionLayout is declared as a plain View, so it is stored without a castView step and any
    // view type under action_layout is accepted.
    target.actionLayout = (View) finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    target.date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.date, "field 'date'"), R.id.date, "field 'date'");
    target.picnic = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.picnic, "field 'picnic'"), R.id.picnic, "field 'picnic'");
    target.joy = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.joy, "field 'joy'"), R.id.joy, "field 'joy'");
    target.silent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.silent, "field 'silent'"), R.id.silent, "field 'silent'");
    target.game = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.game, "field 'game'"), R.id.game, "field 'game'");
    target.sorrow = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sorrow, "field 'sorrow'"), R.id.sorrow, "field 'sorrow'");
    target.romance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.romance, "field 'romance'"), R.id.romance, "field 'romance'");
    target.musicBox = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.musicbox, "field 'musicBox'"), R.id.musicbox, "field 'musicBox'");
    target.fresh = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fresh, "field 'fresh'"), R.id.fresh, "field 'fresh'");
    target.funny1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.funny1, "field 'funny1'"), R.id.funny1, "field 'funny1'");
    target.funny2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.funny2, "field 'funny2'"), R.id.funny2, "field 'funny2'");
    target.lazy = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lazy, "field 'lazy'"), R.id.lazy, "field 'lazy'");
    target.midNight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.midnight, "field 'midNight'"), R.id.midnight, "field 'midNight'");
    target.actionListView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.action_list_view, "field 'actionListView'"), R.id.action_list_view, "field 'actionListView'");
  }

  /**
   * Clears every field set by inject so the fragment holds no references to the destroyed view
   * hierarchy. Any field added to inject needs a matching null here.
   */
  @Override public void reset(T target) {
    target.videoView = null;
    target.sound = null;
    target.music = null;
    target.changeVolumeSeekBar = null;
    target.back = null;
    target.next = null;
    target.localMusic = null;
    target.chooseMusicNote = null;
    target.waveformView = null;
    target.actionLayout = null;
    target.date = null;
    target.picnic = null;
    target.joy = null;
    target.silent = null;
    target.game = null;
    target.sorrow = null;
    target.romance = null;
    target.musicBox = null;
    target.fresh = null;
    target.funny1 = null;
    target.funny2 = null;
    target.lazy = null;
    target.midNight = null;
    target.actionListView = null;
  }
}
