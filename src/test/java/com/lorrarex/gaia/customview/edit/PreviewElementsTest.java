/*
 * Robolectric tests with native graphics that open each element editor on a clip made by ffmpeg,
 * drive it with clicks, typed text and touches, and then check the views the preview builds, the
 * image it saves and the rendered video. Each test starts with makeTask, which makes the clip and
 * a fresh task for it; open passes the clip path as "video_file_path". The helpers keep one order:
 * idle the main looper, fill the entry fragment and press its next button, idle again, then read
 * the first child of a holder inside the preview's video_view. savedImage walks up from a placed
 * view to its PreviewVideoView and probes the size of the image that view saved.
 */
package com.lorrarex.gaia.customview.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.ShadowAssetList;
import com.lorrarex.gaia.activity.ChooseChatBoxActivity;
import com.lorrarex.gaia.activity.ChooseRunManActivity;
import com.lorrarex.gaia.activity.ChooseVideoTagActivity;
import com.lorrarex.gaia.customview.NewVerticalTextView;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;
import com.lorrarex.gaia.video.action.chatBox.DefaultChatBoxManager;
import com.lorrarex.gaia.video.generator.RenderTest;
import com.lorrarex.gaia.video.task.VideoContentTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.lorrarex.gaia.Ffmpeg.clipTask;
import static com.lorrarex.gaia.Ffmpeg.output;
import static com.lorrarex.gaia.Ffmpeg.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run-man, video tag and chat box as the preview shows them and saves their images, on the
 * current task of a white 4 s 160x90 video, each opened as the edit center opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetList.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewElementsTest {

    private String video;
    private VideoContentTask task;

    @Before
    public void makeTask() throws Exception {
        // The clip lives under FileUtils.rootPath, so every test in this class writes the same
        // file again.
        video = FileUtils.rootPath + "/preview/clip.mp4";
        // The lavfi inputs give 160x90 white frames at 10 fps for 4 s plus a 4 s sine tone, and
        // -shortest ends the output with the shorter stream; the 4000 ms end time asserted in
        // wholeVideoTagIsRendered comes from this duration.
        task = clipTask(video, "-f lavfi -i color=white:size=160x90:rate=10:duration=4 -f lavfi -i sine=duration=4 -shortest");
    }

    /** Style 1 takes 8 + 6 counted characters, style 3 vertical text; both in the run-man typeface. */
    @Test
    public void runManStylesShowAsTheirAttributesSay() throws Exception {
        // runMan(0) clicks the first entry of the style list, and the counted style splits "hello
        // world" across two text views.
        ViewGroup counted = (ViewGroup) runMan(0);
        assertEquals("hello wo", ((TextView) counted.getChildAt(0)).getText().toString());
        assertEquals("rld", ((TextView) counted.getChildAt(1)).getText().toString());
        assertEquals(FontsUtils.getRunManTypeface(), ((TextView) counted.getChildAt(1)).getTypeface());
        // savedImage returns "wxh", so after the split size[0] is the width and size[1] is the
        // height; the counted style's image must be wider than it is tall.
        String[] size = savedImage(counted).split("x");
        assertTrue(Integer.parseInt(size[0]) > Integer.parseInt(size[1]));

        // runMan(2) clicks the third entry, whose first child is a vertical text view.
        NewVerticalTextView vertical = (NewVerticalTextView) ((ViewGroup) runMan(2)).getChildAt(0);
        // Each of the 11 characters, the space included, sits on its own line.
        assertEquals("h\ne\nl\nl\no\n \nw\no\nr\nl\nd", vertical.getText().toString());
        assertEquals(FontsUtils.getRunManTypeface(), vertical.getTypeface());
        size = savedImage(vertical).split("x");
        // A column of 11 lines should give an image more than twice as tall as it is wide.
        assertTrue(Integer.parseInt(size[1]) > 2 * Integer.parseInt(size[0]));
    }

    /** The first tag (LEFT_BOTTOM) has its pointer icon over the whole text at its left; the inner tag its parts. */
    @Test
    public void borderTagShowsItsPointerIconAndInnerTagItsBackground() {
        Activity editor = open(ChooseVideoTagActivity.class);
        ViewGroup border = (ViewGroup) content(editor, R.id.video_tag_content_view);
        View icon = border.getChildAt(0);
        // The drawable shadow records which resource the icon background was built from, and this
        // pins the LEFT_BOTTOM pointer.
        assertEquals(R.drawable.video_tag_left_bottom, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals("Gaia", ((TextView) border.getChildAt(1)).getText().toString());
        TextView label = (TextView) border.getChildAt(1);
        // Longer text followed by an idle looper makes the layout run again, so the checks that
        // follow test a label wider than the icon.
        label.setText("a tag wider than its icon");
        shadowOf(Looper.getMainLooper()).idle();
        // The icon keeps its drawable's intrinsic width instead of stretching with the text, and
        // it stays at the left edge.
        assertEquals(icon.getBackground().getIntrinsicWidth(), icon.getWidth());
        assertEquals(0, icon.getLeft());
        int shown = label.getWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the label's natural
        // width; equality shows that the shown label is not clipped.
        label.measure(0, 0);
        assertEquals(label.getMeasuredWidth(), shown);

        RecyclerView tags = (RecyclerView) editor.findViewById(R.id.tag_recycleview);
        // Scrolling to position 6 and idling lays out the end of the list, so its touchable items
        // exist before the last one is taken.
        tags.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> items = tags.getTouchables();
        items.get(items.size() - 1).performClick(); // the inner tag, the last one
        View inner = content(editor, R.id.video_tag_content_view);
        TextView text = (TextView) inner.findViewById(R.id.content);
        assertEquals("Gaia", text.getText().toString());
        assertEquals(R.drawable.tag_green_left_mid, shadowOf(text.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tag_green_left_head, shadowOf(((ImageView) inner.findViewById(R.id.left_image)).getDrawable()).getCreatedFromResId());
    }

    /** Next with nothing recorded puts the tag over the whole video, and the render shows it there. */
    @Test
    public void wholeVideoTagIsRendered() throws Exception {
        Activity editor = open(ChooseVideoTagActivity.class);
        // Next is pressed before anything is recorded, which makes the tag span the whole clip.
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.other_container, R.id.border_input_edit, "hi");
        editor.findViewById(R.id.edit_next).performClick();

        // The first location task ends at 4000 ms, the length of the clip.
        assertEquals(4000, task.getRecordActionLocationTasks().get(0).getTimeLine().getEndTime());
        String out = RenderTest.render(task, new PostVideo(), 0);
        // Over a white 160x90 frame the sum is at most 14,400 × 255 = 3,672,000, and the tag's
        // darker pixels must lower it by more than 1000.
        assertTrue(brightness(out) < brightness(video) - 1000);
    }

    /** The text box of the first chat box sits at its content origin and has its content size. */
    @Test
    public void chatBoxTextIsPlacedInItsContentBox() {
        Activity editor = open(ChooseChatBoxActivity.class);
        ((ViewGroup) editor.findViewById(R.id.chat_box_group_view)).getChildAt(0).performClick();
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.container, R.id.chat_box_edit, "hi");
        ViewGroup bubble = (ViewGroup) content(editor, R.id.chat_box_action_view);
        ChatBoxChild child = DefaultChatBoxManager.getInstance().getGroups().get(0).getChatBoxChildren().get(0);
        TextView text = (TextView) bubble.getChildAt(0);
        assertEquals("hi", text.getText().toString());
        // The float content offsets and sizes are cast to int, which truncates them before they
        // are compared with view pixels.
        assertEquals((int) child.getContentX(), text.getLeft());
        assertEquals((int) child.getContentY(), text.getTop());
        assertEquals((int) child.getContentMaxWidth(), text.getWidth());
        assertEquals((int) child.getHeight(), bubble.getHeight());
    }

    /**
     * Opens the run-man editor, picks a style, types "hello world" and touches the content,
     * returning the placed view.
     */
    private View runMan(int style) {
        Activity editor = open(ChooseRunManActivity.class);
        ((ViewGroup) editor.findViewById(R.id.run_man_style_list_view)).getChildAt(style).performClick();
        editor.findViewById(R.id.next).performClick();
        type(editor, R.id.other_container, R.id.edit, "hello world");
        View view = content(editor, R.id.run_man_content_view);
        long now = SystemClock.uptimeMillis();
        // A down touch at (1, 1) makes the preview save an image of the content being placed, and
        // savedImage then reads that image.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return view;
    }

    /** The size, "wxh", of the image the touch saved of the content being placed. */
    private static String savedImage(View content) throws Exception {
        // Each step moves to the parent, so the view passed in must sit inside a PreviewVideoView.
        while (!(content instanceof PreviewVideoView)) {
            content = (View) content.getParent();
        }
        // ffprobe reads the width and height of the saved image's stream.
        return probe(((PreviewVideoView) content).currentActionContent.getActionImageData().getImagePath(), "stream=width,height");
    }

    private static void type(Activity editor, int container, int edit, String text) {
        // This idle lets the fragment transaction started by the earlier next click commit, so
        // that findFragmentById finds the entry.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = editor.getFragmentManager().findFragmentById(container).getView();
        ((EditText) entry.findViewById(edit)).setText(text);
        // Next in the entry fragment hands the text to the editor, and the idle that follows lets
        // the posted work run.
        entry.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View content(Activity editor, int holder) {
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up inside video_view only, and the content placed in it is the
        // holder's first child.
        return ((ViewGroup) editor.findViewById(R.id.video_view).findViewById(holder)).getChildAt(0);
    }

    private Activity open(Class<? extends Activity> editor) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(editor, new Intent().putExtra("video_file_path", video)).setup().get();
    }

    /** The sum of the grey levels of the frame at 1 s. */
    private static long brightness(String path) throws Exception {
        long sum = 0;
        // ffmpeg seeks to 1 s and writes one frame as raw 8-bit gray to stdout, one byte for each
        // of the 14,400 pixels.
        for (byte b : output("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-")) {
            // Masking with 255 undoes Java's signed bytes, so the byte -1 counts as 255.
            sum += b & 255;
        }
        return sum;
    }
}
