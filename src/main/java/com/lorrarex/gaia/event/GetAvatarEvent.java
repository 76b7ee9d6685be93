/*
 * Carries a single UpdateInformationDialog.UpdateFragmentType value in a final field; receivers
 * read it through the getter to tell which fragment type the event concerns.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.customview.UpdateInformationDialog;

public class GetAvatarEvent {
    private final UpdateInformationDialog.UpdateFragmentType updateFragmentType;

    public GetAvatarEvent(UpdateInformationDialog.UpdateFragmentType updateFragmentType) {
        this.updateFragmentType = updateFragmentType;
    }

    public UpdateInformationDialog.UpdateFragmentType getUpdateFragmentType() {
        return updateFragmentType;
    }
}
