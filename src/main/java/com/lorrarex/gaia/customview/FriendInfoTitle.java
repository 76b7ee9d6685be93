/*
 * Title bar showing a user name next to a label for followed users, fans or favorites. Each setter
 * writes the label first, then caps the name's width so both fit on one screen-wide row.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.util.SystemUtils;

public class FriendInfoTitle extends RelativeLayout {

    public FriendInfoTitle(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attachToRoot argument, inflate attaches the layout to this
        // view and returns this view, so injection searches this view.
        View view = inflater.inflate(R.layout.friend_info_title, this);
        ButterKnife.inject(this, view) ;
    }

    public FriendInfoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.friend_info_title, this);
        ButterKnife.inject(this, view) ;
    }

    public FriendInfoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.friend_info_title, this);
        ButterKnife.inject(this, view) ;
    }

    HuaKangTextView username;

    HuaKangTextView friendType;

    public void setFriendsTitle(String nickname, FriendsType friendsType){
        String type;
        // Any type other than FOLLOWIED, including null, shows the fans label.
        if (friendsType == FriendsType.FOLLOWIED){
            type = getResources().getString(R.string.followed);
        }else{
            type = getResources().getString(R.string.fans);
        }
        friendType.setText(type);
        // Width left for the name is the screen width minus the label's measured text width minus
        // both margins, e.g. 1080 − 200 − 2×24 = 832 px.
        username.setMaxWidth(SystemUtils.getScreenWidth() - (int)friendType.getPaint().measureText(type) -
                getResources().getDimensionPixelSize(R.dimen.friend_info_title_margin) * 2);
        username.setText(nickname);
    }

    public void setFavoritesTitle(String ownerName, boolean singleMode){
        friendType.setText(R.string.favorites);
        // Same width rule as setFriendsTitle, measured on the favorites string.
        username.setMaxWidth(SystemUtils.getScreenWidth() -
                (int)friendType.getPaint().measureText(getResources().getString(R.string.favorites)) -
                getResources().getDimensionPixelSize(R.dimen.friend_info_title_margin) * 2);
        username.setText(ownerName);
    }
}
