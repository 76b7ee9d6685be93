/*
 * Binds the update dialog's view fields to views in its inflated layout, and clears them again.
 * inject looks up each of the nine ids through the finder and casts the view to the field's type
 * where that type is narrower than View. reset nulls the same nine fields so the dialog no longer
 * refers to those views.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UpdateInformationDialog$$ViewInjector<T extends UpdateInformationDialog> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when its id is absent from
   * source. A layout that lacks any one of these ids therefore stops injection instead of leaving
   * a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_edit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.name_edit, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.join_in, "field 'joinIn'");
    target.joinIn = finder.castView(view, R.id.join_in, "field 'joinIn'");
    view = finder.findRequiredView(source, R.id.add_avatar_layout, "field 'addAvatarLayout'");
    // Fields declared as plain View take the found view directly, with no cast.
    target.addAvatarLayout = view;
    view = finder.findRequiredView(source, R.id.note_view, "field 'noteView'");
    target.noteView = finder.castView(view, R.id.note_view, "field 'noteView'");
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar_image_view, "field 'avatarImageView'");
    view = finder.findRequiredView(source, R.id.add_avatar_icon, "field 'addAvatarIcon'");
    target.addAvatarIcon = finder.castView(view, R.id.add_avatar_icon, "field 'addAvatarIcon'");
    view = finder.findRequiredView(source, R.id.check_layout, "field 'checkLayout'");
    target.checkLayout = view;
    view = finder.findRequiredView(source, R.id.user_agreement_info, "field 'userAgreementInfo'");
    target.userAgreementInfo = view;
    view = finder.findRequiredView(source, R.id.register_information_content, "field 'registerInformationContent'");
    target.registerInformationContent = view;
  }

  /**
   * Nulls every field that inject assigns, in the same order, so all nine view references are
   * dropped together.
   */
  @Override public void reset(T target) {
    target.nameEdit = null;
    target.joinIn = null;
    target.addAvatarLayout = null;
    target.noteView = null;
    target.avatarImageView = null;
    target.addAvatarIcon = null;
    target.checkLayout = null;
    target.userAgreementInfo = null;
    target.registerInformationContent = null;
  }
}
