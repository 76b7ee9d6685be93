/*
 * Shows one phone contact as a row with the name, a one-character initial and an invite button.
 * The constructors inflate the row layout, bind the children, apply the name typeface and wire up
 * the button. setUser then stores the contact's phone number, which the button later uses to open
 * an SMS invite prefilled with the current user's name.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.db.greendao.Contact;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

public class ContactItemView extends RelativeLayout {

	HuaKangTextView lastName;

	TextView friendName;

	View invite;

	/**
	 * Set by setUser and read when the invite button is tapped.
	 */
	private String phone;
	private Contact contact;

	public ContactItemView(Context context) {
		super(context);
		initViews();
	}

	public ContactItemView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initViews();
	}

	public ContactItemView(Context context, AttributeSet attributes, int defaultStyle) {
		super(context, attributes, defaultStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.contact_item, this, true);
		// Binding must come before the typeface and listener calls, since both use fields that
		// binding sets.
		ButterKnife.inject(this);
		friendName.setTypeface(FontsUtils.getNameTypeface());
		invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onInviteClick(v);
			}
		});
	}

	/**
	 * Depends on setUser() having run first, since phone is null until then. The message gives
	 * the current user's name, the one the friend searches for.
	 * ACTION_SENDTO with an "smsto:" URI targets the SMS app, and "sms_body" pre-fills the
	 * message.
	 */
	final void onInviteClick(View v) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		smsIntent.putExtra("sms_body",
				"我的ID是" + GaiaApplication.getCurrentUser().getName() + "，快来鹿影关注我吧，一起开启综艺人生！+官网http://app.example");
		getContext().startActivity(smsIntent);
	}

	public void setUser(Contact contact) {
		this.contact = contact;
		phone = contact.getPhone();
		friendName.setText(contact.getName());
		// The initial is the first character of the name, so the name must be non-empty or
		// substring throws.
		lastName.setText(contact.getName().substring(0, 1));
	}
}
