/*
 * Displays one subtitle style option as one of two alternative views inside the inflated
 * subtitle_action_layout: a group with an icon and a label, or a single image. setSubtitleType
 * picks between them. Eight text types (SINGLE_LANGUAGE through TWO_LANGUAGE_JP) show the group
 * with an icon background and a label string. The eleven style types (JP_STYLE_*, LOVE_NOTE_*,
 * OFFICE_STORY_*) hide the group and show one image instead. getSubtitleType returns the last type
 * passed in.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.subtitle.SubtitleType;

/**
 * Item view showing one subtitle style option
 */

public class SubtitleActionItemView extends RelativeLayout {

    /**
     * Parent of icon and name; it is hidden for image-only styles.
     */
    View textAndIconLayout;

    ImageView icon;

    TextView name;

    /**
     * Shown in place of textAndIconLayout for the image-only styles.
     */
    ImageView singleIconView;

    private SubtitleType subtitleType;

    public SubtitleActionItemView(Context context) {
        super(context);
        initView();
    }

    public SubtitleActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubtitleActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflation must come before inject, because the injector looks up its four ids among the
     * inflated children.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subtitle_action_layout, this, true);
        ButterKnife.inject(this);
    }

    /**
     * The type is stored before the switch, so a null argument is kept and then throws
     * NullPointerException at the switch.
     */
    public void setSubtitleType(SubtitleType subtitleType) {
        this.subtitleType = subtitleType;

        switch (subtitleType) {
            case SINGLE_LANGUAGE:

                // Each case sets both visibilities, because an earlier call on the same tile may
                // have left the other alternative showing.
                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                // The icon is applied as a background rather than as the image source.
                icon.setBackgroundResource(R.drawable.choose_single_lan_subtitle_icon);
                name.setText(R.string.subtitle_child_name_bottom);
                break;

            case TWO_LANGUAGE:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                icon.setBackgroundResource(R.drawable.choose_subtitle_two_lan_icon);
                name.setText(R.string.subtitle_child_name_bottom_en);
                break;

            case CENTER_SINGLE_LANGUAGE:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                icon.setBackgroundResource(R.drawable.center_row_one);
                name.setText(R.string.subtitle_child_name_middle);
                break;

            case CENTER_TWO_LANGUAGE:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                // CENTER_TWO_LANGUAGE_JP uses the same center_border icon, so the two cases differ
                // only in their label.
                icon.setBackgroundResource(R.drawable.center_border);
                name.setText(R.string.subtitle_child_name_middle_en);
                break;

            case BLACK_SINGLE_LANGUAGE:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                icon.setBackgroundResource(R.drawable.choose_black_subtitle_single_lan_icon);
                name.setText(R.string.subtitle_child_name_black);
                break;

            case BLACK_TWO_LANGUAGE:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                icon.setBackgroundResource(R.drawable.choose_black_subtitle_two_lan_icon);
                name.setText(R.string.subtitle_child_name_black_en);
                break;

            case CENTER_TWO_LANGUAGE_JP:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                icon.setBackgroundResource(R.drawable.center_border);
                name.setText(R.string.subtitle_child_name_middle_jp);
                break;

            case TWO_LANGUAGE_JP:

                textAndIconLayout.setVisibility(VISIBLE);
                singleIconView.setVisibility(GONE);
                // This icon is the same one TWO_LANGUAGE uses; only the label string differs.
                icon.setBackgroundResource(R.drawable.choose_subtitle_two_lan_icon);
                name.setText(R.string.subtitle_child_name_bottom_jp);
                break;

            case JP_STYLE_BLUE:

                // Only the visibility changes here, so icon and name keep whatever an earlier text
                // type set on them.
                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.jp_style_blue);
                break;

            case JP_STYLE_BLACK:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.jp_style_black);
                break;

            case JP_STYLE_YELLOW:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.jp_style_yellow);
                break;

            case JP_STYLE_ORANGE:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.jp_style_orange);
                break;

            case JP_STYLE_ORIGIN:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.jp_style_origin);
                break;

            case LOVE_NOTE_LIGHT_YELLOW:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.love_note_light_yellow);
                break;

            case LOVE_NOTE_WHITE:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.love_note_white);
                break;

            case LOVE_NOTE_YELLOW:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.love_note_yellow);
                break;

            case OFFICE_STORY_BLUE:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.office_story_blue);
                break;

            case OFFICE_STORY_RED:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.office_story_red);
                break;

            case OFFICE_STORY_YELLOW:

                textAndIconLayout.setVisibility(GONE);
                singleIconView.setVisibility(VISIBLE);
                singleIconView.setImageResource(R.drawable.office_story_yellow);
                break;

            // Any other type changes no view, so the tile keeps its previous appearance while
            // getSubtitleType reports the new type.
            default:
                break;
        }
    }

    /**
     * Null until setSubtitleType has been called.
     */
    public SubtitleType getSubtitleType() {
        return subtitleType;
    }
}
