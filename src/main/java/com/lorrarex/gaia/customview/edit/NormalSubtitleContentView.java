/*
 * Shows one subtitle, with an optional translated line, over a content area whose height follows
 * the current video's aspect ratio. Construction inflates the layout, binds the three views,
 * applies the shared typeface and sizes the area, then hands on to the parent's setup.
 * updateContent picks the background, vertical gravity and visible lines from the subtitle type,
 * and skips repeat calls for the same object unless the type changed. setTranslateContent shows
 * the second line only when there is translated text.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

/**
 * 普通字幕内容显示。
 */
public class NormalSubtitleContentView extends SubtitleContentView {

  /**
   * Package-visible so the view injector can assign them; they are null until inject runs in
   * initViews.
   */
  TextView subtitleTextView;
  TextView translateSubtitleTextView;
  LinearLayout contentLayout;

  /**
   * Last content shown; updateContent compares it by reference to skip redundant refreshes.
   */
  private SubtitleContent subtitleContent;

  public NormalSubtitleContentView(Context context) {
    super(context);
    initViews();
  }

  public NormalSubtitleContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public NormalSubtitleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @Override protected void initViews() {
    LayoutInflater inflater
        = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this view must come before inject, because inject looks the ids up in this
    // view's hierarchy.
    inflater.inflate(R.layout.subtitle_content_view, this, true);
    ButterKnife.inject(this);

    subtitleTextView.setTypeface(FontsUtils.getTypeface());
    translateSubtitleTextView.setTypeface(FontsUtils.getTypeface());
    //按视频宽高比计算内容区的高度
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
    // Reads the aspect ratio of whichever task is current when the view is built, so the height
    // does not follow later task changes.
    float radio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
    // Height is screen width divided by the ratio, truncated; for example 1080 / 1.7778 is about
    // 607.5 and becomes 607.
    layoutParams.height = (int) (SystemUtils.getScreenWidth()/radio);
    contentLayout.setLayoutParams(layoutParams);
    // Runs after the fields are bound and the content area is sized.
    super.initViews();
  }

  public void setContent(SubtitleContent subtitleContent, boolean isMoveItem) {
    // Passing false means calling again with the same instance does nothing.
    updateContent(subtitleContent, isMoveItem, false);
  }

  @Override public void updateContent(SubtitleContent subtitleContent, boolean isMoveItem,
      boolean isSubtitleTypeChange) {
    // Reference comparison: an equal but distinct object still refreshes. Because the field starts
    // null, a first call with null content returns here before any getter is used.
    if (!isSubtitleTypeChange && subtitleContent == this.subtitleContent) {
      return;
    }

    this.isMoveItem = isMoveItem;
    this.subtitleContent = subtitleContent;
    // Transparent background and bottom gravity are reset on every update, so each case only
    // overrides what differs.
    setBackgroundResource(R.color.transparent);
    contentLayout.setVerticalGravity(Gravity.BOTTOM);
    switch (subtitleContent.getSubtitleType()) {
      case SINGLE_LANGUAGE:
        /**
         * 单语言, 只展示母语
         */
        subtitleTextView.setVisibility(View.VISIBLE);
        translateSubtitleTextView.setVisibility(View.GONE);
        subtitleTextView.setText(subtitleContent.getContent());
        break;
      case TWO_LANGUAGE:
        /**
         * 双语, 展示母语和翻译语言
         */
        subtitleTextView.setVisibility(View.VISIBLE);
        translateSubtitleTextView.setVisibility(View.GONE);
        subtitleTextView.setText(subtitleContent.getContent());
        // The translated line was hidden just above; setTranslateContent shows it again only if
        // translated text exists.
        setTranslateContent(subtitleContent);
        break;
      case BLACK_SINGLE_LANGUAGE:
        //黑底单语言
        setBackgroundResource(R.color.black);
        subtitleTextView.setVisibility(View.VISIBLE);
        translateSubtitleTextView.setVisibility(View.GONE);
        subtitleTextView.setText(subtitleContent.getContent());
        contentLayout.setVerticalGravity(Gravity.CENTER);
        break;
      case BLACK_TWO_LANGUAGE:
        //黑底双语
        setBackgroundResource(R.color.black);
        subtitleTextView.setVisibility(View.VISIBLE);
        // This case does not hide the translated line itself and relies on setTranslateContent to
        // set its visibility.
        setTranslateContent(subtitleContent);
        subtitleTextView.setText(subtitleContent.getContent());
        contentLayout.setVerticalGravity(Gravity.CENTER);
        break;
      case CENTER_SINGLE_LANGUAGE:
        //局中单语
        subtitleTextView.setVisibility(View.VISIBLE);
        translateSubtitleTextView.setVisibility(View.GONE);
        subtitleTextView.setText(subtitleContent.getContent());
        contentLayout.setVerticalGravity(Gravity.CENTER);

        break;
      case CENTER_TWO_LANGUAGE:

        //局中双语
        subtitleTextView.setVisibility(View.VISIBLE);
        setTranslateContent(subtitleContent);
        subtitleTextView.setText(subtitleContent.getContent());
        contentLayout.setVerticalGravity(Gravity.CENTER);
        break;
      case TWO_LANGUAGE_JP:
         /*
        * 中日双语
        */
        subtitleTextView.setVisibility(View.VISIBLE);
        setTranslateContent(subtitleContent);
        subtitleTextView.setText(subtitleContent.getContent());
        break;
      case CENTER_TWO_LANGUAGE_JP:
        /*
        * 中日局中双语
        */
        subtitleTextView.setVisibility(View.VISIBLE);
        setTranslateContent(subtitleContent);
        subtitleTextView.setText(subtitleContent.getContent());
        contentLayout.setVerticalGravity(Gravity.CENTER);
        break;
      // An unlisted type keeps the previous text and line visibility, but the background and
      // gravity were already reset above.
      default:
        break;
    }
  }

  @Override protected void setTranslateContent(SubtitleContent subtitleContent) {
    // Null and empty translated text both hide the second line, so no blank row is left below the
    // subtitle.
    if (TextUtils.isEmpty(subtitleContent.getTranslateContent())) {
      translateSubtitleTextView.setVisibility(View.GONE);
      return;
    }
    translateSubtitleTextView.setVisibility(View.VISIBLE);
    translateSubtitleTextView.setText(subtitleContent.getTranslateContent());
  }
}
