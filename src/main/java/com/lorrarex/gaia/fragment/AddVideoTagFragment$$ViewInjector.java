/*
 * Binds the views of the tag-entry layout to the fields of an AddVideoTagFragment and clears them
 * again. inject looks each view up by id in the given source and casts it to the field's declared
 * type. reset nulls the same eight fields, so that after ButterKnife.reset the fragment holds no
 * view references.
 */
package com.lorrarex.gaia.fragment;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class AddVideoTagFragment$$ViewInjector<T extends AddVideoTagFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder,final T target,Object source){
    // contentView is declared as a plain View, so no castView is needed; the third argument is
    // only the description used in the error when the id is missing, and it need not match the
    // field name.
    target.contentView = finder.findRequiredView(source,R.id.center_image,"field 'content'");
    target.closeView = finder.castView(finder.findRequiredView(source,R.id.close,"field 'close'"),R.id.close,"field 'close'");
    target.nextView = finder.castView(finder.findRequiredView(source,R.id.next,"field 'next'"),R.id.next,"field 'next'");
    target.edit = finder.castView(finder.findRequiredView(source,R.id.border_input_edit,"field 'edit'"),R.id.border_input_edit,"field 'edit'");
    target.videoTagIcon = finder.castView(finder.findRequiredView(source,R.id.video_tag_icon,"field 'videoTagIcon'"),R.id.video_tag_icon,"field 'videoTagIcon'");
    target.borderInputLayout = finder.castView(finder.findRequiredView(source,R.id.border_input_layout,"field 'borderInputLayout'"),R.id.border_input_layout,"field 'borderInputLayout'");
    target.innerInputLayout = finder.castView(finder.findRequiredView(source,R.id.inner_input_layout,"field 'innerInputLayout'"),R.id.inner_input_layout,"field 'innerInputLayout'");
    target.innerEditText = finder.castView(finder.findRequiredView(source,R.id.inner_edittext,"field 'innerEditText'"),R.id.inner_edittext,"field 'innerEditText'");
  }
  @Override public void reset(T target){
    // Must clear every field that inject sets, or the fragment keeps views alive after its view is
    // destroyed.
    target.contentView = null;
    target.closeView = null;
    target.nextView = null;
    target.edit = null;
    target.videoTagIcon = null;
    target.borderInputLayout = null;
    target.innerInputLayout = null;
    target.innerEditText = null;
  }
}
