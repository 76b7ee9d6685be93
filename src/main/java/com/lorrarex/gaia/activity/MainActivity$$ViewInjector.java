/*
 * Connects MainActivity's sixteen TextView fields to the views with matching resource ids, and
 * disconnects them again. ButterKnife calls inject when the activity injects itself after setting
 * its layout. inject looks up each id in source through the Finder and casts the result to the
 * field's type, so a missing id or a wrong view type ends injection. reset nulls the same fields
 * so the views are no longer held by the target.
 */
package com.lorrarex.gaia.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

/**
 * The type parameter T lets one injector serve MainActivity or any subclass. It writes the
 * target's fields directly, which is why those fields are not private in MainActivity.
 */
public class MainActivity$$ViewInjector<T extends com.lorrarex.gaia.activity.MainActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each field takes two independent steps: findRequiredView locates the view in source, and
     * castView converts it to the field's TextView type. The quoted text names the field in the
     * error raised when either step fails. The pairs do not depend on one another, so their order
     * is free.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.crop, "field 'crop'");
        target.crop = finder.castView(view, R.id.crop, "field 'crop'");
        view = finder.findRequiredView(source, R.id.convert_gif, "field 'convertGif'");
        target.convertGif = finder.castView(view, R.id.convert_gif, "field 'convertGif'");
        view = finder.findRequiredView(source, R.id.cut_audio, "field 'cutAudio'");
        target.cutAudio = finder.castView(view, R.id.cut_audio, "field 'cutAudio'");
        view = finder.findRequiredView(source, R.id.merge_video, "field 'mergeVideo'");
        target.mergeVideo = finder.castView(view, R.id.merge_video, "field 'mergeVideo'");
        view = finder.findRequiredView(source, R.id.get_audio, "field 'getAudio'");
        target.getAudio = finder.castView(view, R.id.get_audio, "field 'getAudio'");
        view = finder.findRequiredView(source, R.id.get_video, "field 'getVideo'");
        target.getVideo = finder.castView(view, R.id.get_video, "field 'getVideo'");
        view = finder.findRequiredView(source, R.id.cut_video, "field 'cutVideo'");
        target.cutVideo = finder.castView(view, R.id.cut_video, "field 'cutVideo'");
        view = finder.findRequiredView(source, R.id.overlay_image, "field 'overlayImage'");
        target.overlayImage = finder.castView(view, R.id.overlay_image, "field 'overlayImage'");
        view = finder.findRequiredView(source, R.id.contact_video, "field 'contactVideo'");
        target.contactVideo = finder.castView(view, R.id.contact_video, "field 'contactVideo'");
        view = finder.findRequiredView(source, R.id.draw_text, "field 'drawText'");
        target.drawText = finder.castView(view, R.id.draw_text, "field 'drawText'");
        view = finder.findRequiredView(source, R.id.marge_av, "field 'margeAv'");
        target.margeAv = finder.castView(view, R.id.marge_av, "field 'margeAv'");
        view = finder.findRequiredView(source, R.id.audio_af, "field 'audioAf'");
        target.audioAf = finder.castView(view, R.id.audio_af, "field 'audioAf'");
        view = finder.findRequiredView(source, R.id.generate_video, "field 'generateVideo'");
        target.generateVideo = finder.castView(view, R.id.generate_video, "field 'generateVideo'");
        view = finder.findRequiredView(source, R.id.change_speed, "field 'changeSpeed'");
        target.changeSpeed = finder.castView(view, R.id.change_speed, "field 'changeSpeed'");
        view = finder.findRequiredView(source, R.id.add_filter, "field 'addFilter'");
        target.addFilter = finder.castView(view, R.id.add_filter, "field 'addFilter'");
        view = finder.findRequiredView(source, R.id.image_to_video, "field 'imageToVideo'");
        target.imageToVideo = finder.castView(view, R.id.image_to_video, "field 'imageToVideo'");
    }

    /**
     * Sets every field that inject filled back to null, in the same order, so a dropped view
     * hierarchy is no longer reachable through the target.
     */
    @Override public void reset(T target) {
        target.crop = null;
        target.convertGif = null;
        target.cutAudio = null;
        target.mergeVideo = null;
        target.getAudio = null;
        target.getVideo = null;
        target.cutVideo = null;
        target.overlayImage = null;
        target.contactVideo = null;
        target.drawText = null;
        target.margeAv = null;
        target.audioAf = null;
        target.generateVideo = null;
        target.changeSpeed = null;
        target.addFilter = null;
        target.imageToVideo = null;
    }
}
