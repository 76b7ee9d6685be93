/*
 * Feed header that loads the device contacts off the main thread and, depending on whether any
 * came back, shows the invite art or marks contact reading as refused. A click loads contacts and
 * uploads their phone numbers as one comma-joined string. On success it records the sync and opens
 * the followed-friends screen. A RefreshFeedInviteHeaderEvent, received only between attach and
 * detach, reloads contacts without uploading, so only the art and the flag are refreshed. The
 * refusal flag in Config is shared with the rest of the app, along with RefuseReadContactEvent.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.FollowedFriendActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.db.greendao.Contact;
import com.lorrarex.gaia.event.RefreshFeedInviteHeaderEvent;
import com.lorrarex.gaia.event.RefuseReadContactEvent;
import com.lorrarex.gaia.event.SyncroContactEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.MobileUtil;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Feed header that offers a contact invite or, once contact reading was refused, asks for the
 * permission. It registers on the default EventBus when attached and unregisters when detached.
 */
public class FeedInviteHeadView extends RelativeLayout {

	View inviteLayout;

	ImageView feedInviteBg;

	HuaKangTextView inviteTv;

	/**
	 * Held for loadContacts and the upload callbacks; it is assigned last in each constructor,
	 * which works because it is read only after a click or an event.
	 */
	Context context;
	public FeedInviteHeadView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_invite_header, this, true);
		ButterKnife.inject(this);
		// The inflated art is swapped at construction when a refusal was recorded earlier, so the
		// header asks for permission before any load has run.
		if (Config.isRefuseReadContacts()) {
			feedInviteBg.setImageResource(R.drawable.feed_get_permission);
			inviteTv.setText(getContext().getResources().getString(R.string.get_permission));
		}
		inviteLayout.setOnClickListener(view -> onInviteClick(view));
		this.context = context;
	}

	public FeedInviteHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_invite_header, this, true);
		ButterKnife.inject(this);
		if (Config.isRefuseReadContacts()) {
			feedInviteBg.setImageResource(R.drawable.feed_get_permission);
			inviteTv.setText(getContext().getResources().getString(R.string.get_permission));
		}
		inviteLayout.setOnClickListener(view -> onInviteClick(view));
		this.context = context;
	}

	public FeedInviteHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_invite_header, this, true);
		ButterKnife.inject(this);
		if (Config.isRefuseReadContacts()) {
			feedInviteBg.setImageResource(R.drawable.feed_get_permission);
			inviteTv.setText(getContext().getResources().getString(R.string.get_permission));
		}
		inviteLayout.setOnClickListener(view -> onInviteClick(view));
		this.context = context;
	}

	private void  onInviteClick(View view){
		SoundPoolPlayer.getInstance().play(R.raw.click);
		loadContacts(true);

	}

	public void setPost(String url){
		feedInviteBg.setImageURI(Uri.parse(url));
	}

	/**
	 * invite selects whether found contacts are also uploaded: true from a click, false from the
	 * refresh event.
	 */
	private void loadContacts(boolean invite){
		 new AsyncTask<Void, Void, List<Contact>>(){
			 @Override protected List<Contact> doInBackground(Void... params) {
				 return MobileUtil.getContacts(context);
			 }

			 @Override protected void onPostExecute(List<Contact> contacts) {
				 // An empty list is read as refused permission: the flag is set and
				 // RefuseReadContactEvent is posted. A non-empty list clears the flag and restores
				 // the invite art and text.
				 if (!contacts.isEmpty()){
				 Config.setRefuseReadContacts(false);
				 new Handler().post(()-> showInviteButton());
					 if (invite) {
						 inviteContacts(contacts);
					 }
				 }
				 else{
					 new Handler().post(()-> refuseReadContact());
				 }
			 }

			 final void showInviteButton(){
				 feedInviteBg.setImageResource(R.drawable.feed_invite_bg);
				 inviteTv.setText(getContext().getResources().getString(R.string.invite));
			 }

			 void refuseReadContact(){
				 Config.setRefuseReadContacts(true);
				 EventBus.getDefault().post(new RefuseReadContactEvent());
			 }
		 }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void inviteContacts(List<Contact> contacts){
		StringBuilder phones = new StringBuilder();
		// Joins numbers with commas and no trailing separator, so phones 111, 222, 333 become
		// "111,222,333"; the substring below spans the whole builder.
		for(int x = 0 ;x <contacts.size();x++){
			if (x == contacts.size()-1){
				phones.append(contacts.get(x).getPhone());
			}else {
				phones.append(contacts.get(x).getPhone() + ",");
			}
		}
		DataClient.service.uploadContacts(phones.toString().substring(0,phones.length()),new Callback<BaseResponse>(){

			// Marks the invite as done and stamps the sync time before posting SyncroContactEvent
			// and opening the followed-friends list for the signed-in user.
			private void onSyncSuccess(BaseResponse response, Response response2){
				Config.setHasInvitedFriend(true);
				Config.setSynchroContactTime(System.currentTimeMillis());
				EventBus.getDefault().post(new SyncroContactEvent());
				FollowedFriendActivity.start(context, FriendsType.FOLLOWIED, Config.getUser(), true);
			}

			@Override
			public void success(BaseResponse baseResponse, Response response) {
				onSyncSuccess(baseResponse,response);
			}

			void showSyncError(){
				Toast.makeText(context, R.string.sync_contacts_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed upload only shows a short toast; flags, sync time and the header are
				// left unchanged.
				new Handler().post(()-> showSyncError());
			}
		});
	}

	public void onEventMainThread(RefreshFeedInviteHeaderEvent event){
		loadContacts(false);
	}

	/**
	 * Registration follows window attachment, so the header stops receiving refresh events once it
	 * is removed and is no longer held by the bus.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}
}
