/*
 * Binds the register dialog's view fields to views in its inflated layout, by resource id, through
 * ButterKnife's Injector interface. inject looks up each required view, casts it to the field's
 * type where needed and stores it. reset nulls every field again.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegisterWeChatDialog$$ViewInjector<T extends RegisterWeChatDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.name_edit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.name_edit, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.join_in, "field 'joinIn'");
    target.joinInButton = finder.castView(view, R.id.join_in, "field 'joinIn'");
    view = finder.findRequiredView(source, R.id.add_avatar_layout, "field 'addAvatarLayout'");
    // Stored as a plain View with no cast, matching the field's type.
    target.addAvatarLayout = view;
    view = finder.findRequiredView(source, R.id.note_view, "field 'noteView'");
    target.noteView = finder.castView(view, R.id.note_view, "field 'noteView'");
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar_image_view, "field 'avatarImageView'");
    view = finder.findRequiredView(source, R.id.add_avatar_icon, "field 'addAvatarIcon'");
    target.addAvatarIcon = finder.castView(view, R.id.add_avatar_icon, "field 'addAvatarIcon'");
    view = finder.findRequiredView(source, R.id.user_agreement_info, "field 'userAgreementInfo'");
    target.userAgreementInfo = view;
    view = finder.findRequiredView(source, R.id.register_information_content, "field 'registerInformationContent'");
    target.registerInformationContent = view;
  }

  /**
   * Drops all eight view references so the dialog no longer holds the views after unbinding.
   */
  @Override public void reset(T target) {
    target.nameEdit = null;
    target.joinInButton = null;
    target.addAvatarLayout = null;
    target.noteView = null;
    target.avatarImageView = null;
    target.addAvatarIcon = null;
    target.userAgreementInfo = null;
    target.registerInformationContent = null;
  }
}
