/*
 * Binds the confirmation dialog's views to the fields of a BlockOrUnBlockFragment and clears them
 * again. sureView, cancleView and moreLayout are plain Views and are bound directly; the four text
 * fields go through castView to their declared type. reset nulls all seven fields that inject
 * sets.
 */
package com.lorrarex.gaia.fragment;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class BlockOrUnBlockFragment$$ViewInjector<T extends BlockOrUnBlockFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder,final T target,Object source){
    target.sureView = finder.findRequiredView(source,R.id.sure,"field 'sure'");
    target.cancleView = finder.findRequiredView(source,R.id.cancle,"field 'cancle'");
    // The quoted labels such as 'title' appear only in the error for a missing id and differ from
    // the field names.
    target.titleText = finder.castView(finder.findRequiredView(source,R.id.block_or_unblock_title,"field 'title'"),R.id.block_or_unblock_title,"field 'title'");
    target.contentText = finder.castView(finder.findRequiredView(source,R.id.block_or_unblock_content,"field 'content'"),R.id.block_or_unblock_content,"field 'content'");
    target.sureText = finder.castView(finder.findRequiredView(source,R.id.sure_tv,"field 'sureTv'"),R.id.sure_tv,"field 'sureTv'");
    target.cancleText = finder.castView(finder.findRequiredView(source,R.id.cancle_tv,"field 'cancleTv'"),R.id.cancle_tv,"field 'cancleTv'");
    target.moreLayout = finder.findRequiredView(source,R.id.more_layout,"field 'moreLayout'");
  }
  @Override public void reset(T target){
    // Mirrors inject field by field; a field added there needs a matching null here.
    target.sureView = null;
    target.cancleView = null;
    target.titleText = null;
    target.contentText = null;
    target.sureText = null;
    target.cancleText = null;
    target.moreLayout = null;
  }
}
