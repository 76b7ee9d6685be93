/*
 * Lets a user finish registering with a WeChat identity. The nickname and avatar file path come
 * from the constructor and are shown pre-filled for editing. A new avatar is requested by posting
 * GetAvatarEvent on EventBus and arrives back as a ShowPhotoEvent. Pressing join sends a
 * RegisterWeChatRequest through DataClient. On success the user and token are saved, the dialog
 * closes and RegisterCompletedEvent is posted; otherwise an error toast is shown. The dialog
 * registers on EventBus in onCreate and unregisters when detached.
 */
package com.lorrarex.gaia.customview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.RegisterWeChatRequest;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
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

public class RegisterWeChatDialog extends GaiaDialog {
    /**
     * The fields without modifiers are filled in by the generated
     * RegisterWeChatDialog$$ViewInjector.
     */
    EditText nameEdit;

    TextView joinInButton;

    View addAvatarLayout;

    TextView noteView;

    SimpleDraweeView avatarImageView;

    ImageView addAvatarIcon;

    View userAgreementInfo;
    View registerInformationContent;

    private String openId;
    private String accessToken;
    private String nickname;
    private String avatarPath;

    /**
     * Shown by showRegisterError every time the dialog appears.
     */
    private int errorCode;


    public RegisterWeChatDialog(Activity context, String openId, String accessToken, String nickname, String avatarPath, int errorCode) {
        super(context);
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.avatarPath = avatarPath;
        this.errorCode = errorCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.register_information_layout, null, false);
        setContentView(contentView);
        // Binding has to happen before setupWindow, which uses the injected views.
        ButterKnife.inject(this);
        setCancelable(true);

        setupWindow();
        applyTranslucentStatus();
    }

    private void setupWindow() {
        nameEdit.setTypeface(FontsUtils.getEditTypeface());
        joinInButton.setTypeface(FontsUtils.getTextTypeface());
        noteView.setTypeface(FontsUtils.getTextTypeface());
        nameEdit.setText(nickname);
        // nickname must not be null here. The cursor is placed after the pre-filled name.
        nameEdit.setSelection(nickname.length());
        addAvatarIcon.setVisibility(View.GONE);
        avatarImageView.setVisibility(View.VISIBLE);
        avatarImageView.setImageURI(Uri.parse("file://" + avatarPath));
        userAgreementInfo.setVisibility(View.GONE);
        // The cast requires registerInformationContent's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerInformationContent.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.register_wechat_information_layout_height);
        registerInformationContent.setLayoutParams(layoutParams);


    }

    @SuppressWarnings("ConstantConditions")
    private void applyTranslucentStatus() {
        // Paired with the unregister in onDetachedFromWindow. It allows onEventMainThread to
        // receive the chosen photo.
        EventBus.getDefault().register(this);

        joinInButton.setOnClickListener(this::onJoinClick);
        addAvatarLayout.setOnClickListener(this::onAddAvatarLayoutClick);
        avatarImageView.setOnClickListener(this::onAvatarClick);
    }

    final void onJoinClick(View view) { // 加入
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Reads the edited name back into nickname, so the request uses what the user typed.
        nickname = nameEdit.getText().toString();

        // The avatar is checked before the name, so when both are missing only the photo toast
        // appears.
        if (TextUtils.isEmpty(avatarPath)) {
            Toast.makeText(getContext(), R.string.unuploading_photo, Toast.LENGTH_SHORT).show();

            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getContext(), R.string.no_name, Toast.LENGTH_SHORT).show();

            return;
        }

        RegisterWeChatRequest registerWeChatRequest = new RegisterWeChatRequest(openId, accessToken, nickname, avatarPath);

        DataClient.registerWeChat(registerWeChatRequest, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The callback has no type parameter, so the result is cast to LoginResponse.
                handleLoginResponse((LoginResponse) o, response);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), R.string.register_error, Toast.LENGTH_LONG).show();
            }

            public void handleLoginResponse(LoginResponse loginResponse, Response response) {
                if (loginResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                    LoginUserData data = loginResponse.getData();
                    // Hides the keyboard, then saves the user in the application and in Config
                    // before dismissing and announcing completion.
                    SystemUtils.hideSoftInput(nameEdit);
                    GaiaApplication.setCurrentUser(data.getUser());
                    Config.setUserToken(data.getTicket());
                    Config.setUser(data.getUser());

                    dismiss();
                    EventBus.getDefault().post(new RegisterCompletedEvent());
                } else {
                    showRegisterError(loginResponse.getMeta().getCode());
                }
            }
        });

    }

    /**
     * Only posts a request for an avatar. The result comes back as a ShowPhotoEvent handled by
     * onEventMainThread.
     */
    final void onAddAvatarLayoutClick(View view) { // 选择头像
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new GetAvatarEvent(null));
        SystemUtils.hideSoftInput(nameEdit);
    }

    @SuppressWarnings("ConstantConditions")
    private void onAvatarClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new GetAvatarEvent(null));
        SystemUtils.hideSoftInput(nameEdit);
    }

    private void showRegisterError(int errorCode) {
        // Two codes have their own messages. Any other code shows the generic text with the number
        // appended, e.g. a code of 7 shows the register_error text followed by ":7".
        if (errorCode == DataClient.Code.USER_NAME_TOO_LONG.code) {
            Toast.makeText(getActivity(), R.string.register_user_name_too_long, Toast.LENGTH_LONG).show();
        } else if (errorCode == DataClient.Code.USER_NAME_IS_EXISTED.code) {
            Toast.makeText(getActivity(), R.string.register_user_name_is_existed, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getContext().getText(R.string.register_error) + ":" + errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Posting defers the keyboard and the toast until after the current main-thread work,
        // which includes this show call.
        new Handler(Looper.getMainLooper()).post(this::onDialogShown);
    }

    final void onDialogShown() {
        SystemUtils.showSoftInput(nameEdit);

        // Reports the error code given to the constructor.
        showRegisterError(errorCode);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowPhotoEvent event) {
        // Replaces the stored path, so the next join sends the newly chosen photo.
        avatarPath = event.getAvatarFilePath();
        avatarImageView.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse("file://" + avatarPath);
        avatarImageView.setImageURI(uri);
        addAvatarIcon.setVisibility(View.GONE);
        // Posted so the keyboard comes back after the avatar view has been updated.
        new Handler(Looper.getMainLooper()).post(this::onAvatarUpdated);
    }

    final void onAvatarUpdated() {
        SystemUtils.showSoftInput(nameEdit);
    }
}
