/*
 * Shows one subtitle in a styled bubble over the video area: a main line and an optional
 * translated line, framed by left, middle and right background pieces. Each constructor inflates
 * the layout, binds its views through the injector, and sizes the content area from the screen
 * width and the current task's aspect ratio before calling the parent's initViews. updateContent
 * then sets text, typeface, colours and backgrounds from the content's subtitle type. It skips the
 * work when the same content object is passed again, unless it is forced; setContent is the
 * unforced entry point.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

public class BackgroundSubtitleContentView extends SubtitleContentView {
    /**
     * Last content applied; updateContent compares it by reference to skip repeated calls with the
     * same object.
     */
    private SubtitleContent subtitleContent;

    public BackgroundSubtitleContentView(Context context) {
        super(context);
        initViews();
    }

    public BackgroundSubtitleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BackgroundSubtitleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Package-private so the generated injector can assign them; null until initViews has run
     * ButterKnife.inject.
     */
    TextView subtitleTextView;
    TextView translateSubtitleTextView;
    LinearLayout contentLayout;
    ImageView leftImageView;
    ImageView rightImageView;
    LinearLayout midLayout;
    RelativeLayout parentLayout;


    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.background_subtitle_content_view, this, true);
        ButterKnife.inject(this);
        // Default typeface; updateContent swaps in the office-story or love-note typeface, and
        // types in its default branch leave whatever typeface was last set.
        subtitleTextView.setTypeface(FontsUtils.getDefaultTypeface());
        translateSubtitleTextView.setTypeface(FontsUtils.getDefaultTypeface());
        // content height follows the video's aspect ratio
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Screen width divided by the aspect ratio, truncated to int by the cast: a width of 1080
        // and a ratio of 2 give a height of 540.
        params.height = (int) (SystemUtils.getScreenWidth() / VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio());
        contentLayout.setLayoutParams(params);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // The parent's initViews runs last, after the bound fields and layout params are in place.
        super.initViews();
    }

    /**
     * Unforced form of updateContent: passing the object that is already shown changes nothing.
     */
    public void setContent(SubtitleContent content, boolean changeLanguages) {
        updateContent(content, changeLanguages, false);
    }

    @Override
    public void updateContent(SubtitleContent content, boolean changeLanguages, boolean mustChange) {
        // Reference comparison: an equal but distinct SubtitleContent still triggers a full
        // restyle, while the same object is skipped unless mustChange is true.
        if (mustChange || content != subtitleContent) {
            // This stores the inherited isMoveItem field only when the content is actually
            // applied.
            this.isMoveItem = changeLanguages;
            subtitleContent = content;
            contentLayout.setVerticalGravity(Gravity.BOTTOM);
            subtitleTextView.setVisibility(VISIBLE);
            subtitleTextView.setText(content.getContent());
            // The first switch picks the typeface per family. Only office-story types force the
            // translated line visible, and setTranslateContent then hides it again when the
            // translation is empty.
            switch (content.getSubtitleType()) {
                case OFFICE_STORY_YELLOW:
                case OFFICE_STORY_BLUE:
                case OFFICE_STORY_RED:
                    translateSubtitleTextView.setVisibility(VISIBLE);
                    subtitleTextView.setTypeface(FontsUtils.getOfficeStoryTypeface());
                    translateSubtitleTextView.setTypeface(FontsUtils.getOfficeStoryTypeface());
                    setTranslateContent(content);
                    break;
                case LOVE_NOTE_LIGHT_YELLOW:
                case LOVE_NOTE_WHITE:
                case LOVE_NOTE_YELLOW:
                    subtitleTextView.setTypeface(FontsUtils.getLoveNoteTypeface());
                    translateSubtitleTextView.setTypeface(FontsUtils.getLoveNoteTypeface());
                    break;
                default:
                    break;
            }
            // The second switch sets text colours and the three-piece background per type; the
            // love-note types also give parentLayout a shadow background.
            switch (content.getSubtitleType()) {
                case OFFICE_STORY_YELLOW:
                    setBackgrounds(R.drawable.office_yellow_left, R.drawable.office_yellow_mid, R.drawable.office_yellow_right);
                    break;
                case OFFICE_STORY_BLUE:
                    subtitleTextView.setTextColor(Color.WHITE);
                    translateSubtitleTextView.setTextColor(Color.WHITE);
                    setBackgrounds(R.drawable.office_blue_left, R.drawable.office_blue_mid, R.drawable.office_blue_right);
                    break;
                case OFFICE_STORY_RED:
                    subtitleTextView.setTextColor(Color.WHITE);
                    translateSubtitleTextView.setTextColor(Color.WHITE);
                    setBackgrounds(R.drawable.office_red_left, R.drawable.office_red_mid, R.drawable.office_red_right);
                    break;
                // Light yellow does not force the translated line visible itself;
                // setTranslateContent shows it only when a translation exists.
                case LOVE_NOTE_LIGHT_YELLOW:
                    subtitleTextView.setTextColor(getResources().getColor(R.color.love_note_yellow));
                    translateSubtitleTextView.setTextColor(getResources().getColor(R.color.love_note_yellow));
                    setTranslateContent(content);
                    setBackgrounds(R.drawable.light_yellow_left, R.drawable.light_yellow_mid, R.drawable.light_yellow_right);
                    parentLayout.setBackgroundResource(R.drawable.light_yellow_shadow);
                    break;
                case LOVE_NOTE_WHITE:
                    subtitleTextView.setTextColor(getResources().getColor(R.color.love_note_white));
                    // White always hides the translated line, even when the content carries a
                    // translation.
                    translateSubtitleTextView.setVisibility(GONE);
                    setBackgrounds(R.drawable.white_left, R.drawable.white_mid, R.drawable.white_right);
                    parentLayout.setBackgroundResource(R.drawable.white_shadow);
                    break;
                case LOVE_NOTE_YELLOW:
                    subtitleTextView.setTextColor(getResources().getColor(R.color.love_note_yellow));
                    translateSubtitleTextView.setTextColor(getResources().getColor(R.color.love_note_yellow));
                    translateSubtitleTextView.setVisibility(VISIBLE);
                    setTranslateContent(content);
                    setBackgrounds(R.drawable.yellow_left, R.drawable.yellow_mid, R.drawable.yellow_right);
                    parentLayout.setBackgroundResource(R.drawable.yellow_shadow);
                    break;
                default:
                    break;
            }
            // Runs for every applied update, including types that fell through both default
            // branches.
            parentLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Left and right drawables go to the two image views; the middle drawable goes to the
     * midLayout container.
     */
    private void setBackgrounds(int left, int mid, int right){
        leftImageView.setBackgroundResource(left);
        rightImageView.setBackgroundResource(right);
        midLayout.setBackgroundResource(mid);
    }

    /**
     * Hides the translated line when the translation is null or empty, since TextUtils.isEmpty
     * treats both alike. Otherwise it shows the line with that text; when hidden, the old text is
     * left in place.
     */
    @Override
    protected void setTranslateContent(SubtitleContent content) {
        if (TextUtils.isEmpty(content.getTranslateContent())) {
            translateSubtitleTextView.setVisibility(GONE);
        } else {
            translateSubtitleTextView.setVisibility(VISIBLE);
            translateSubtitleTextView.setText(content.getTranslateContent());
        }
    }
}
