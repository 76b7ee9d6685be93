/*
 * Inflates the discover header layout into itself, binds its views, and sets the title typeface on
 * both the title and the subtitle. All three constructors repeat these same steps after calling
 * their matching super. setDiscoverHeaderView then maps list entries 0, 1 and 2 to the first,
 * second and third avatar slots. Each slot is checked on its own, so a gap in the middle hides
 * only that slot.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.FontsUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Header of the discover list showing the avatars of up to three recommended users.
 */
public class DiscoverHeaderView extends RelativeLayout {

	TextView discoverHeaderTitle;

	TextView discoverHeaderSubtitle;

	SimpleDraweeView avatarFirst;

	SimpleDraweeView avatarSecond;

	SimpleDraweeView avatarThird;

	public DiscoverHeaderView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.discover_header_view, this, true);
		// Binding must follow inflate, and the typeface calls need the bound fields.
		ButterKnife.inject(this);
		discoverHeaderTitle.setTypeface(FontsUtils.getTitleTypeface());
		discoverHeaderSubtitle.setTypeface(FontsUtils.getTitleTypeface());
	}

	public DiscoverHeaderView(Context context, AttributeSet attributes) {
		super(context, attributes);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.discover_header_view, this, true);
		ButterKnife.inject(this);
		discoverHeaderTitle.setTypeface(FontsUtils.getTitleTypeface());
		discoverHeaderSubtitle.setTypeface(FontsUtils.getTitleTypeface());
	}

	public DiscoverHeaderView(Context context, AttributeSet attributes, int defaultStyle) {
		super(context, attributes, defaultStyle);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.discover_header_view, this, true);
		ButterKnife.inject(this);
		discoverHeaderTitle.setTypeface(FontsUtils.getTitleTypeface());
		discoverHeaderSubtitle.setTypeface(FontsUtils.getTitleTypeface());
	}

	/**
	 * A slot beyond the list's size, a null user or an empty avatar URL hides that slot instead of
	 * showing a blank image. Entries beyond the third are ignored.
	 */
	public void setDiscoverHeaderView(RecommendUsers recommendUsers) {
		// getUserList must not return null, because size() is called on it without a check.
		List<User> userList = recommendUsers.getUserList();
		// Size is checked before get, so a short list never indexes out of range. For example, a
		// list of [user with URL, null, user with URL] shows the first and third avatars and hides
		// the second.
		if (userList.size() > 0 && userList.get(0) != null && !TextUtils.isEmpty(userList.get(0).getAvatarUrl())) {
			avatarFirst.setVisibility(VISIBLE);
			avatarFirst.setImageURI(Uri.parse(userList.get(0).getAvatarUrl()));
		} else {
			// GONE rather than INVISIBLE, so the hidden slot takes no space in the layout.
			avatarFirst.setVisibility(GONE);
		}
		if (userList.size() > 1 && userList.get(1) != null && !TextUtils.isEmpty(userList.get(1).getAvatarUrl())) {
			avatarSecond.setVisibility(VISIBLE);
			avatarSecond.setImageURI(Uri.parse(userList.get(1).getAvatarUrl()));
		} else {
			avatarSecond.setVisibility(GONE);
		}
		if (userList.size() > 2 && userList.get(2) != null && !TextUtils.isEmpty(userList.get(2).getAvatarUrl())) {
			avatarThird.setVisibility(VISIBLE);
			avatarThird.setImageURI(Uri.parse(userList.get(2).getAvatarUrl()));
		} else {
			avatarThird.setVisibility(GONE);
		}
	}

}
