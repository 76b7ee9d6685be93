/*
 * Binds PostSelectFragment's postView and saveView to the views with ids post and save found
 * through the finder, and reset nulls both fields. inject must run before the fragment uses either
 * field.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class PostSelectFragment$$ViewInjector<T extends PostSelectFragment>
		implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		// findRequiredView fails instead of yielding null when the id is absent, so a layout
		// lacking post or save stops injection here.
		target.postView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.post, "field 'postView'"), R.id.post, "field 'postView'");
		target.saveView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.save, "field 'saveView'"), R.id.save, "field 'saveView'");
	}

	@Override
	public void reset(T target)
	{
		target.postView = null;
		target.saveView = null;
	}
}
