/*
 * Builds a new list of seven tag contents on each call: six border tags followed by one inner tag,
 * all drawn from drawable resources.
 */
package com.lorrarex.gaia.video.action.videoTag;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.video.action.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in video tags: one per border position, then the green tag with its text inside. A
 * new manager gives fresh tags, since a screen marks the chosen one.
 */
public class VideoTagManager {

    public List<VideoTagContent> getVideoTags() {
        List<VideoTagContent> tags = new ArrayList<>();
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_left_bottom, VideoTagType.LEFT_BOTTOM));
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_left_up, VideoTagType.LEFT_UP));
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_center_bottom, VideoTagType.CENTER_BOTTOM));
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_center_up, VideoTagType.CENTER_UP));
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_right_bottom, VideoTagType.RIGHT_BOTTOM));
        tags.add(new BorderVideoTagContent(SourceType.RES, R.drawable.video_tag_right_up, VideoTagType.RIGHT_UP));
        // The five part ids fill the head, mid and tail of the green tag and leave up and down at
        // 0. The text params are size 6, white, Typeface.BOLD style, height 32 and top padding 4,
        // with each size passed through SystemUtils.dpToPx.
        tags.add(new InnerVideoTagContent(SourceType.RES, R.drawable.tag_green_left_preview,
                new int[]{R.drawable.tag_green_left_head, R.drawable.tag_green_left_mid, R.drawable.tag_green_left_tail, 0, 0},
                new InnerEditTextParams(SystemUtils.dpToPx(6.0F), Color.WHITE, Typeface.BOLD,
                        SystemUtils.dpToPx(32.0F), SystemUtils.dpToPx(4.0F))));
        // Callers get their own list and objects, since nothing is cached between calls.
        return tags;
    }
}
