/*
 * Binds three switches to Config. Each takes its starting state from a Config getter and calls a
 * Config setter on every change, so a toggle is saved at once with no save step. Editing the
 * profile opens UpdateInformationDialog. When that dialog asks for an avatar, a GetAvatarEvent
 * arrives through EventBus and starts the image picker, whose results come back in
 * onActivityResult. The fragment is registered on EventBus only while its view exists. Sharing
 * stacks a ShareFragment over the same container. Logout clears the stored session only after the
 * server call succeeds.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.LauncherActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.customview.UpdateInformationDialog;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.OverlayProfileEvent;
import com.lorrarex.gaia.util.ActivityUtils;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Over the own profile: sound, saving videos and playing on mobile data (kept in Config), the
 * name and photo (UpdateInformationDialog), sharing the app, and logging out. Closing it tells
 * the profile it is uncovered again.
 */
public class SettingFragment extends Fragment {

    @InjectView(R.id.back) View backView;
    @InjectView(R.id.sound_switch_view) CompoundButton soundSwitch;
    @InjectView(R.id.save_video) CompoundButton saveVideoSwitch;
    @InjectView(R.id.net_switch_view) CompoundButton mobileDataSwitch;
    @InjectView(R.id.edit_profile) View editProfileView;
    @InjectView(R.id.share) View shareView;
    @InjectView(R.id.logout) View logoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_layout, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        // The checked states are set before the listeners are attached, so loading them does not
        // write back into Config.
        soundSwitch.setChecked(Config.isAutoSound());
        saveVideoSwitch.setChecked(Config.isSaveVideo());
        mobileDataSwitch.setChecked(Config.isGprsPlay());
        soundSwitch.setOnCheckedChangeListener((button, checked) -> Config.setAutoSound(checked));
        saveVideoSwitch.setOnCheckedChangeListener((button, checked) -> Config.setSaveVideo(checked));
        mobileDataSwitch.setOnCheckedChangeListener((button, checked) -> Config.setGprsPlay(checked));
        backView.setOnClickListener(v -> getFragmentManager().popBackStack());
        editProfileView.setOnClickListener(this::onEditProfileClick);
        shareView.setOnClickListener(this::onShareClick);
        logoutView.setOnClickListener(this::onLogoutClick);
        return view;
    }

    final void onEditProfileClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        new UpdateInformationDialog(getActivity(), UpdateInformationDialog.UpdateFragmentType.SETTING).show();
    }

    final void onShareClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // ShareFragment is added, not replaced, so this screen stays underneath and shows again
        // when the share screen is popped. commitAllowingStateLoss does not throw if the activity
        // state has already been saved.
        getFragmentManager().beginTransaction()
                .add(R.id.container, ShareFragment.newInstance(ShareFragment.ShareType.SHARE_APP, null, null, null))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Once the server has ended the session, the token and user are forgotten and the launcher,
     * now showing the login, replaces every screen.
     */
    final void onLogoutClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        DataClient.service.logout(Config.getUserToken(), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // The reply can come after the fragment has left its activity; getActivity() is
                // then null and nothing is done.
                if (getActivity() == null) return;
                // The stored token becomes an empty string, and both the stored user and the
                // in-memory current user are cleared, so no saved or running session is left
                // before the launcher opens.
                Config.setUserToken("");
                Config.setUser(null);
                GaiaApplication.setCurrentUser(null);
                // NEW_TASK with CLEAR_TASK starts the launcher in a fresh task and removes every
                // activity of the old one, so back cannot reach a logged-in screen.
                startActivity(new Intent(getActivity(), LauncherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) return;
                // On failure nothing is cleared, so the user stays logged in and can try again.
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The update dialog asks for a photo; the picked and cropped image reaches it as a
     * ShowPhotoEvent (ActivityUtils).
     */
    public void onEventMainThread(GetAvatarEvent event) {
        // The type check keeps this fragment from answering a GetAvatarEvent raised by a dialog
        // opened elsewhere with another UpdateFragmentType.
        if (event.getUpdateFragmentType() == UpdateInformationDialog.UpdateFragmentType.SETTING) {
            ImageUtils.pickAvatar(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 passes the returned intent to ActivityUtils.pickImageFromIntent, and code
        // 2 passes it to saveBitmapFromIntent; any other request code is ignored.
        switch (requestCode) {
            case 1:
                ActivityUtils.pickImageFromIntent(data, this);
                break;
            case 2:
                ActivityUtils.saveBitmapFromIntent(data);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // This undoes the register in onCreateView. Without it, EventBus would keep delivering
        // GetAvatarEvent to a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new OverlayProfileEvent(false));
    }
}
