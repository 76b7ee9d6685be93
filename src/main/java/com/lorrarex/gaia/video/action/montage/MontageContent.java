/*
 * Carries the speed change of one montage span and tags itself MONTAGE. The type may be NONE,
 * which means the span plays unchanged.
 */
package com.lorrarex.gaia.video.action.montage;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * The speed change of one montage span.
 */
public class MontageContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private MontageType montageType;

    public MontageContent(MontageType montageType) {
        super(ActionType.MONTAGE);
        this.montageType = montageType;
    }

    public MontageType getMontageType() {
        return montageType;
    }
}
