/*
 * A cancelable dialog that collects a verification code for one mobile number and checks it with
 * the server. Completing the code input sends verifyMobileCode: a reply with a ticket stores the
 * user and token, closes the dialog and posts RegisterCompletedEvent, while a successful reply
 * without a ticket clears the stored session and opens EnterInformationDialog. The resend text
 * asks the server for a new code, and failures of either request are shown as toasts.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.event.RegisterCompletedEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SecurityCaptchaDialog extends GaiaDialog {

    TextView noteView;

    CaptchaInputView captchaInput;

    TextView resendCode;

    SpringDialogRelativeLayout dialogLayout;

    View contentView;
    /**
     * Given at construction and sent with both the verify request and the resend request.
     */
    String mobile;

    public SecurityCaptchaDialog(Context context, String mobile) {
        super(context);
        this.mobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and set as content first, because ButterKnife.inject(this)
        // looks the fields up in the dialog's content.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.security_captcha_layout, null, false);
        setContentView(contentView);
        ButterKnife.inject(this);
        setCancelable(true);
        setupWindow();
        applyTranslucentStatus();
    }

    private void setupWindow() {
        // Only applies the shared typeface to the resend and note texts.
        resendCode.setTypeface(FontsUtils.getHuaKangTypeface());
        noteView.setTypeface(FontsUtils.getHuaKangTypeface());
    }

    private void applyTranslucentStatus() {
        // Must run after inject, since resendCode and captchaInput are null before it.
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClick(v);
            }
        });
        captchaInput.setOnCaptchaInputListener(new CaptchaInputView.OnCaptchaInputListener() {
            @Override
            public void onCharChanged(Character ch, int position) {

            }

            @Override
            public void onCaptchaComplete(final String code) {
                // Each completed entry fires one request; Retrofit delivers these callbacks on the
                // main thread, so views and toasts are used directly.
                DataClient.service.verifyMobileCode(mobile, code, new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse response, Response response2) {
                        if (response.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                            LoginUserData user = response.getData();
                            // A non-empty ticket lets the user sign in at once: the user is set in
                            // memory and in Config before the dialog closes and the event is
                            // posted.
                            if (user != null && !TextUtils.isEmpty(user.getTicket())) {
                                // 自动过来登录的
                                GaiaApplication.setCurrentUser(user.getUser());
                                Config.setUserToken(user.getTicket());
                                Config.setUser(user.getUser());
                                dismiss();
                                EventBus.getDefault().post(new RegisterCompletedEvent());
                            } else {
                                // 需要跳转到填写资料的界面
                                dismiss();
                                // The stored token and user are cleared, and the next dialog gets
                                // the mobile and the verified code, using getActivity() as its
                                // context when that is not null.
                                Config.setUserToken((String) null);
                                Config.setUser((User) null);
                                EnterInformationDialog infoDialog = new EnterInformationDialog((getActivity() != null) ? getActivity() : getContext(), mobile, code);
                                infoDialog.show();
                            }
                        } else {
                            // Only wrong and expired codes show a message; other failure codes
                            // leave the dialog silent.
                            if (response.getMeta().getCode() == DataClient.Code.MOBILE_CODE_WRONG.code) {
                                Toast.makeText(getContext(), R.string.mobile_code_wrong, Toast.LENGTH_SHORT).show();
                            } else if (response.getMeta().getCode() == DataClient.Code.MOBILE_CODE_EXPIRED.code) {
                                Toast.makeText(getContext(), R.string.mobile_code_expired, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        // Only a network failure calls clearCaptchaInput; wrong or expired codes
                        // leave the input as it is.
                        clearCaptchaInput();
                    }
                });
            }
        });
    }

    /*
    *
    * OnClick of Resend Button
    *
    * */
    final void onResendClick(View view) {
        // The click sound plays before the request; a success reply, or any code other than the
        // three below, shows nothing.
        SoundPoolPlayer.getInstance().play(R.raw.click);
        DataClient.service.sendMobileCode(mobile, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response response2) {
                if (response.getMeta().getCode() == DataClient.Code.MOBILE_CODE_TOO_FAST.code) {
                    Toast.makeText(getContext(), R.string.mobile_code_too_fast, Toast.LENGTH_SHORT).show();
                } else if (response.getMeta().getCode() == DataClient.Code.MOBILE_INVALID.code) {
                    Toast.makeText(getContext(), R.string.mobile_invalid, Toast.LENGTH_SHORT).show();
                } else if (response.getMeta().getCode() == DataClient.Code.USER_BLOCKED.code) {
                    Toast.makeText(getContext(), R.string.user_blocked, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so onCreate has created captchaInput; the clear is posted so it
        // runs after the dialog has finished showing.
        super.show();
        captchaInput.requestFocus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clearCaptchaInput();
            }
        });
    }

    final void clearCaptchaInput() {
        // Shared by show and by the network-failure path of the verify request.
        captchaInput.requestFirstFocus();
    }
}
