/*
 * Pins the drawable id that other code loads by number. The generated R constant must equal it,
 * the id must still resolve to the same entry name, and its raw bytes must decode as a bitmap,
 * because Fresco decodes images only.
 */
package com.lorrarex.gaia;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** CaptureLocalVideoItemView loads "res://com.lorrarex.gaia/2130837693" by number, through Fresco, which decodes images only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVideoPlaceholderKeepsTheNumberTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        // Fails first if resource ids shift, for example when resources are added.
        assertEquals(2130837693, R.drawable.detail_video_default_bg);
        Drawable drawable = context.getResources().getDrawable(2130837693, null);
        assertNotNull(drawable);
        assertEquals("detail_video_default_bg", context.getResources().getResourceEntryName(2130837693));
        // NATIVE graphics mode decodes for real, so a resource that isn't an encoded image gives
        // null here.
        assertNotNull(BitmapFactory.decodeStream(context.getResources().openRawResource(2130837693)));
    }
}
