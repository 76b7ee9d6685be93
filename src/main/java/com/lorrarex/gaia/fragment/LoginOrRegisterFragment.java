/*
 * Runs the login screen. A mobile-number button opens a SecurityNumDialog, and a WeChat button,
 * shown only when the WeChat app is installed, starts a ShareSDK authorization. After
 * authorization the WeChat user id and token go to connectWeChat while Fresco downloads and saves
 * the profile picture at the same time. A known account is stored through GaiaApplication and
 * Config and the app moves on to TabPagesActivity. An unknown one is registered with
 * registerWeChat once both the login reply and the avatar result are in, coordinated through
 * pendingRegister, avatarPath and avatarFailed.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.TabPagesActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.RegisterWeChatRequest;
import com.lorrarex.gaia.api.response.LoginResponse;
import com.lorrarex.gaia.api.response.LoginUserData;
import com.lorrarex.gaia.customview.GradientBackgroundView;
import com.lorrarex.gaia.customview.RegisterWeChatDialog;
import com.lorrarex.gaia.customview.SecurityNumDialog;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.RegisterCompletedEvent;
import com.lorrarex.gaia.util.ActivityUtils;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.GetuiUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginOrRegisterFragment extends Fragment {

    GradientBackgroundView gradientBg;
    TextView mobileNumberView;
    TextView wechatAccountView;
    View logoView;

    /**
     * Filled from the ShareSDK platform database in onComplete and sent on by registerWeChat and
     * RegisterWeChatDialog.
     */
    String userId;
    String userName;
    /**
     * avatarPath, pendingRegister and avatarFailed are set and checked inside synchronized blocks
     * on this fragment because the login reply and the image subscriber can finish in either
     * order. Each side sets its own state and reads the other's under the same lock, so whichever
     * finishes second is the one that starts registration or shows the error.
     */
    String avatarPath;
    String token;
    boolean pendingRegister;
    boolean avatarFailed;
    /**
     * Created on the first mobile-number tap and reused for later taps.
     */
    private SecurityNumDialog securityNumDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.login_register_layout, container, false);
        // Views must be bound before initViews and bindListeners touch them.
        ButterKnife.inject(this, rootView);
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        mobileNumberView.setTypeface(FontsUtils.getTypeface());
        wechatAccountView.setTypeface(FontsUtils.getTypeface());

        // com.tencent.mm is the WeChat app's package. Without it the WeChat button is hidden and
        // the logo's top margin is set to single_login_log_mt. The cast requires the logo's parent
        // to be a RelativeLayout.
        if (!SystemUtils.isPackageInstalled(GaiaApplication.getInstance(), "com.tencent.mm")) {
            wechatAccountView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.single_login_log_mt);
            logoView.setLayoutParams(layoutParams);
        }

        gradientBg.setImages(R.color.login_background_blue, R.color.login_background_yellow, R.color.login_background_red);
    }

    private void bindListeners() {
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        mobileNumberView.setOnClickListener(this::onMobileNumberClicked);
        wechatAccountView.setOnClickListener(this::onWechatAccountClicked);
    }

    final void onMobileNumberClicked(final View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (securityNumDialog == null) {
            securityNumDialog = new SecurityNumDialog(getActivity());
        }
        securityNumDialog.show();
    }

    final void onWechatAccountClicked(final View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        loginWithWeChat();
    }

    private void loginWithWeChat() {
        Log.e("oAuthWeChat", "oAuthWeChat");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
                Log.e("getAvatar", "onComplete:" + i);
                userId = platform.getDb().getUserId();
                userName = platform.getDb().getUserName();
                String profileImageUrl = platform.getDb().getUserIcon();
                token = platform.getDb().getToken();
                // Clears the handshake state before this attempt's login request and image fetch
                // start, so flags left by an earlier attempt don't carry over.
                synchronized (LoginOrRegisterFragment.this) {
                    avatarPath = null;
                    pendingRegister = false;
                    avatarFailed = false;
                }
                // The login request and the image fetch run side by side; the login reply may
                // arrive before or after the avatar file is written.
                loginWithToken(userId, token);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(profileImageUrl)).build();
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
                // The subscriber's callbacks run on GaiaApplication's executor, which is why the
                // failure path reports through showRegisterError rather than a direct toast.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        // The millisecond timestamp gives each saved avatar its own file name, in
                        // the form avatar<millis>.png.
                        final String fileName = "avatar" + System.currentTimeMillis() + ".png";
                        final String path = FileUtils.saveBitmap(bitmap, FileUtils.IMAGE_DIR, fileName, 100);
                        final boolean register;
                        // Stores the path and reads pendingRegister in one locked step. If the
                        // LOGIN_FAILED reply came first it set pendingRegister, so registration
                        // starts here. If the avatar is saved first, pendingRegister is still
                        // false and loginWithToken later sees the non-empty path and registers
                        // instead.
                        synchronized (LoginOrRegisterFragment.this) {
                            avatarPath = path;
                            register = pendingRegister;
                        }
                        Log.e("getAvatar", "avatarPath:" + path + " profileImageUrl:" + profileImageUrl);
                        // Login already reported no account: register now that the avatar is saved
                        if (register) {
                            registerWeChat();
                        }
                    }

                    @Override
                    protected void onFailureImpl(final DataSource<CloseableReference<CloseableImage>> dataSource) {
                        final boolean report;
                        // A failed download matters only if login already asked to register.
                        // Otherwise avatarFailed lets loginWithToken show the error when its
                        // LOGIN_FAILED reply arrives.
                        synchronized (LoginOrRegisterFragment.this) {
                            avatarFailed = true;
                            report = pendingRegister;
                        }
                        if (report) {
                            showRegisterError();
                        }
                    }
                }, GaiaApplication.getExecutor());
            }

            // Authorization errors and cancellation are only logged; the screen stays as it is.
            @Override
            public void onError(final Platform platform, final int i, final Throwable throwable) {
                Log.e("oAuthWeChat", "onError throwable:" + throwable.toString());
            }

            @Override
            public void onCancel(final Platform platform, final int i) {
                Log.e("oAuthWeChat", "onCancel i:" + i);
            }
        });
        platform.authorize();
    }

    final void registerWeChat() {
        // Sends the WeChat id, token, name and saved avatar path. avatarPath is read here without
        // the lock; both calls in this class come after the avatar save step has stored it.
        DataClient.registerWeChat(
                new RegisterWeChatRequest(userId, token, userName, avatarPath),
                new Callback<LoginResponse>() {
                    @Override
                    public void success(final LoginResponse loginResponse, final Response response) {
                        // On success the user and ticket are stored in GaiaApplication and Config
                        // before navigating, the same steps loginWithToken takes for an existing
                        // account.
                        if (loginResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                            LoginUserData loginUserData = loginResponse.getData();
                            GaiaApplication.setCurrentUser(loginUserData.getUser());
                            Config.setUserToken(loginUserData.getTicket());
                            Config.setUser(loginUserData.getUser());
                            goToTabPages();
                        } else if (loginResponse.getMeta().getCode() == DataClient.Code.USER_NAME_TOO_LONG.code) {
                            new RegisterWeChatDialog(getActivity(), userId, token, userName, avatarPath,
                                    loginResponse.getMeta().getCode()).show();
                        } else if (loginResponse.getMeta().getCode() == DataClient.Code.USER_NAME_IS_EXISTED.code) {
                            new RegisterWeChatDialog(getActivity(), userId, token, userName, avatarPath,
                                    loginResponse.getMeta().getCode()).show();
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    getText(R.string.register_error) + ":" + loginResponse.getMeta().getCode(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void failure(final RetrofitError retrofitError) {
                        // Transport or conversion failures show the generic register error.
                        showRegisterError();
                    }
                }
        );
    }

    private void showRegisterError() {
        // Can be called from the image executor thread, so the toast is posted to the UI thread.
        // If the fragment is detached there is no activity and nothing is shown.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.register_error, Toast.LENGTH_SHORT).show());
        }
    }

    final void loginWithToken(final String userId, final String token) {
        DataClient.service.connectWeChat(userId, token, new Callback<LoginResponse>() {
            @Override
            public void success(final LoginResponse loginResponse, final Response response) {
                Log.e("loginWechat", "success code:" + loginResponse.getMeta().getCode());
                // LOGIN_FAILED means no account exists for this WeChat id. If the avatar is
                // already saved, register is true and registration starts now. If the download
                // already failed, the error toast appears. If the download is still running,
                // pendingRegister stays set for the subscriber to act on.
                if (loginResponse.getMeta().getCode() == DataClient.Code.LOGIN_FAILED.code) {
                    // No account yet: register, or wait for the avatar download to do it
                    final boolean register;
                    final boolean failed;
                    synchronized (LoginOrRegisterFragment.this) {
                        pendingRegister = true;
                        register = !TextUtils.isEmpty(avatarPath);
                        failed = avatarFailed;
                    }
                    if (register) {
                        registerWeChat();
                    } else if (failed) {
                        showRegisterError();
                    }
                } else if (loginResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                    LoginUserData loginUserData = loginResponse.getData();
                    GaiaApplication.setCurrentUser(loginUserData.getUser());
                    Config.setUserToken(loginUserData.getTicket());
                    Config.setUser(loginUserData.getUser());
                    goToTabPages();
                }
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // Transport failures are only logged, so the user sees no message.
                Log.e("loginWechat", "failure:" + retrofitError.getMessage() + " code:" );
            }
        });
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. A completed registration
     * leads to the same navigation as a successful login.
     */
    public void onEventMainThread(RegisterCompletedEvent event) {
        goToTabPages();
    }

    /**
     * Finishing the host activity after starting TabPagesActivity keeps the back button from
     * returning to the login screen. The client-id upload runs after the user has been stored.
     */
    final void goToTabPages() {
        startActivity(new Intent(getActivity(), TabPagesActivity.class));
        getActivity().finish();
        GetuiUtils.uploadClientIdIfLoggedIn();
    }

    /**
     * Passes this fragment to ImageUtils.pickAvatar; results that come back to it are dispatched
     * in onActivityResult.
     */
    public void onEventMainThread(GetAvatarEvent event) {
        ImageUtils.pickAvatar(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before the view fields are cleared, matching the register in bindListeners.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 passes the returned intent and this fragment to pickImageFromIntent, and
        // code 2 passes the intent to saveBitmapFromIntent. Other codes are ignored. data is
        // passed on without a null check.
        switch (requestCode) {
            case 1:
                ActivityUtils.pickImageFromIntent(data, this);
                break;
            case 2:
                ActivityUtils.saveBitmapFromIntent(data);
                break;
            default:
                break;
        }
    }
}
