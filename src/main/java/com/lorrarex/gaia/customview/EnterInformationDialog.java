/*
 * Collects a display name and an avatar photo to finish registering the mobile number and
 * verification code passed to the constructor. The join button checks for an avatar, then a name,
 * and then calls DataClient.register. A success code stores the returned user and ticket, closes
 * the dialog and posts RegisterCompletedEvent; other codes show a toast. Avatar picking and
 * agreement acceptance happen outside this dialog through EventBus: it posts GetAvatarEvent and
 * gets results back as ShowPhotoEvent and AgreeAgreementEvent, while registered from onCreate
 * until the window detaches.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.RegisterRequest;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
import com.lorrarex.gaia.event.AgreeAgreementEvent;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.RegisterCompletedEvent;
import com.lorrarex.gaia.event.ShowPhotoEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EnterInformationDialog extends GaiaDialog {
    /**
     * Kept only to be forwarded, together with verifyCode, in the RegisterRequest.
     */
    private String mobile;
    private String verifyCode;
    @InjectView(R.id.name_edit) EditText nameEdit;
    @InjectView(R.id.join_in) TextView joinIn;
    @InjectView(R.id.add_avatar_layout) View addAvatarLayout;
    @InjectView(R.id.note_view) TextView noteView;
    @InjectView(R.id.avatar_image_view) SimpleDraweeView avatarImageView;
    @InjectView(R.id.add_avatar_icon) ImageView addAvatarIcon;
    @InjectView(R.id.check_layout) View checkLayout;
    @InjectView(R.id.root_view) View rootView;
    @InjectView(R.id.check_icon) View checkIcon;
    @InjectView(R.id.user_agreement) View userAgreement;
    private String userName;
    /**
     * Set only by the ShowPhotoEvent handler; while it is null or empty, join shows a toast
     * instead of registering.
     */
    private String avatarFilePath;
    /**
     * Starts true, but the views only reflect it after updateAgreedState runs, which happens on a
     * toggle or on AgreeAgreementEvent.
     */
    private boolean agreed = true;

    public EnterInformationDialog(Context context, String mobile, String verifyCode) {
        super(context);
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.register_information_layout, null, false);

        setContentView(view);
        // Must run after setContentView so the injected views exist; setupWindow and
        // applyTranslucentStatus below use them and would hit null fields if reordered.
        ButterKnife.inject(this);
        setCancelable(true);
        setupWindow();
        applyTranslucentStatus();
    }

    private void setupWindow() {
        nameEdit.setTypeface(FontsUtils.getInputTypeface());
        joinIn.setTypeface(FontsUtils.getLabelTypeface());
        noteView.setTypeface(FontsUtils.getLabelTypeface());
    }

    private void applyTranslucentStatus() {
        // Enables the onEventMainThread handlers below; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);

        joinIn.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            userName = nameEdit.getText().toString();
            // The avatar is checked first, so with neither avatar nor name only the photo toast
            // appears.
            if (TextUtils.isEmpty(avatarFilePath)) {
                Toast.makeText(getContext(), R.string.unuploading_photo, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(userName)) {
                Toast.makeText(getContext(), R.string.no_name, Toast.LENGTH_SHORT).show();
            } else {
                DataClient.register(new RegisterRequest(mobile, avatarFilePath, userName, verifyCode), new Callback<LoginResponse>() {

                    @Override
                    public void success(LoginResponse loginData, Response response) {

                        // Each non-success code gets its own toast; an unknown code is appended to
                        // the generic text, e.g. code 7 shows the register_error text followed by
                        // ":7".
                        if (loginData.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                            LoginUserData loginUserData = loginData.getData();
                            // The keyboard is hidden while nameEdit is still attached, before
                            // dismiss removes it.
                            SystemUtils.hideSoftInput(nameEdit);
                            // The user goes to both GaiaApplication and Config, and the ticket
                            // becomes the stored user token.
                            GaiaApplication.setCurrentUser(loginUserData.getUser());
                            Config.setUserToken(loginUserData.getTicket());
                            Config.setUser(loginUserData.getUser());
                            EnterInformationDialog.this.dismiss();
                            // Posted after dismiss, so listeners react once the dialog is closing.
                            EventBus.getDefault().post(new RegisterCompletedEvent());
                        } else if (loginData.getMeta().getCode() == DataClient.Code.USER_NAME_TOO_LONG.code) {
                            Toast.makeText(getContext(), R.string.register_user_name_too_long, Toast.LENGTH_SHORT).show();

                        } else if (loginData.getMeta().getCode() == DataClient.Code.USER_NAME_IS_EXISTED.code) {
                            Toast.makeText(getContext(), R.string.register_user_name_is_existed, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(), getContext().getText(R.string.register_error) + ":" + loginData.getMeta().getCode(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport or parsing failures give only the generic message, with no
                        // code.
                        Toast.makeText(getContext(), R.string.register_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        addAvatarLayout.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            // The null argument is passed as is; the chosen photo arrives through the
            // ShowPhotoEvent handler, and tapping the avatar image below repeats this to replace
            // it.
            EventBus.getDefault().post(new GetAvatarEvent(null));
            SystemUtils.hideSoftInput(nameEdit);
        });

        avatarImageView.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            EventBus.getDefault().post(new GetAvatarEvent(null));
            SystemUtils.hideSoftInput(nameEdit);
        });

        checkLayout.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            toggleAgreed();
        });

        checkIcon.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            toggleAgreed();
        });

        userAgreement.setOnClickListener(view -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            // Posting defers hiding the keyboard until after the current click is handled.
            new Handler(Looper.getMainLooper()).post(() -> { hideKeyboard(); });
            new AgreementDialog(getActivity()).show();
            // The background is cleared while the agreement dialog is shown; the
            // AgreeAgreementEvent handler restores it to dialog_bg.
            rootView.setBackgroundResource(R.color.transparent);
        });
    }

    private void hideKeyboard() {
        SystemUtils.hideSoftInput(nameEdit);
    }

    /**
     * Each tap flips the flag and refreshes the checkmark and the join button together.
     */
    private void toggleAgreed() {
        agreed = !agreed;
        updateAgreedState();
    }

    // The join button is only enabled while the user agreement is accepted.
    private void updateAgreedState() {
        if (agreed) {
            checkIcon.setVisibility(View.VISIBLE);
            joinIn.setEnabled(true);
        } else {
            checkIcon.setVisibility(View.GONE);
            joinIn.setEnabled(false);
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted so the keyboard request runs after the dialog window has been shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            SystemUtils.showSoftInput(nameEdit);
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops event delivery to this dialog once its window is gone.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ShowPhotoEvent showPhotoEvent) {
        avatarFilePath = showPhotoEvent.getAvatarFilePath();
        avatarImageView.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse("file://" + avatarFilePath);
        avatarImageView.setImageURI(uri);
        // The placeholder icon is hidden once an image is shown in its place.
        addAvatarIcon.setVisibility(View.GONE);

        // Reopens the keyboard after a 50 ms delay rather than immediately.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            SystemUtils.showSoftInput(nameEdit);
        }, 50);
    }

    public void onEventMainThread(AgreeAgreementEvent agreeAgreementEvent) {
        rootView.setBackgroundResource(R.color.dialog_bg);
        // Accepting the agreement sets the flag to true whatever the checkbox state was before.
        agreed = true;
        updateAgreedState();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            SystemUtils.showSoftInput(nameEdit);
        }, 50);
    }
}
