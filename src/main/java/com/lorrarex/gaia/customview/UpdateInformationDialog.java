/*
 * Shows a dialog that edits the current user's display name and avatar and sends the changes to
 * the server. onCreate inflates the layout, binds the fields through the view injector and
 * registers with the default EventBus. It then fills the views from the current user and wires the
 * click listeners; onDetachedFromWindow undoes the EventBus registration. Tapping the avatar posts
 * a GetAvatarEvent, and a returning ShowPhotoEvent sets avatarFilePath and the preview. Confirm
 * builds the request from that path and the typed name, and a success code stores the returned
 * user in GaiaApplication and Config and posts an UpdateProfileEvent.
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
import com.lorrarex.gaia.api.request.UpdateProfileInfoRequest;
import com.lorrarex.gaia.api.response.UpdateProfileResponse;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.ShowPhotoEvent;
import com.lorrarex.gaia.event.UpdateProfileEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateInformationDialog extends GaiaDialog {

    /**
     * Where the dialog was opened from. SETTING hides the user agreement block and shortens the
     * content, and every GetAvatarEvent carries the value.
     */
    public enum UpdateFragmentType {
        PROFILE,
        SETTING
    }

    /**
     * The injector assigns these nine fields inside onCreate, so they are null before that call.
     */
    EditText nameEdit;
    TextView joinIn;
    View addAvatarLayout;
    TextView noteView;
    SimpleDraweeView avatarImageView;
    ImageView addAvatarIcon;
    View checkLayout;
    View userAgreementInfo;
    View registerInformationContent;

    private UpdateFragmentType fragmentType;
    private String inputName;
    /**
     * Local path of a newly picked avatar. Only ShowPhotoEvent sets it, and it stays null until
     * one arrives, which confirm treats as no avatar change.
     */
    private String avatarFilePath;

    public UpdateInformationDialog(Activity activity,
                                   UpdateFragmentType fragmentType) {
        super(activity);
        this.fragmentType = fragmentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.register_information_layout, null, false);
        setContentView(view);
        // Must follow setContentView, because the injector finds the views in the dialog's
        // content, and setupWindow and applyTranslucentStatus both use the injected fields.
        ButterKnife.inject(this);
        // Paired with the unregister in onDetachedFromWindow; while registered, onEventMainThread
        // receives each ShowPhotoEvent.
        EventBus.getDefault().register(this);
        setCancelable(true);
        setupWindow();
        applyTranslucentStatus();
    }

    private void setupWindow() {
        nameEdit.setTypeface(FontsUtils.getInputTypeface());
        joinIn.setTypeface(FontsUtils.getLabelTypeface());
        noteView.setTypeface(FontsUtils.getLabelTypeface());

        joinIn.setText(R.string.update);

        // Prefills the stored name and avatar URL and shows the avatar view instead of the
        // add-avatar icon, so the preview starts from the current avatar.
        nameEdit.setText(GaiaApplication.getCurrentUser().getName());
        avatarImageView.setVisibility(View.VISIBLE);
        avatarImageView.setDrawingCacheEnabled(false);
        addAvatarIcon.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        avatarImageView.setImageURI(Uri.parse(GaiaApplication.getCurrentUser().getAvatarUrl()));

        if (fragmentType == UpdateFragmentType.SETTING) {
            userAgreementInfo.setVisibility(View.GONE);
            // The cast requires the content view's parent to be a RelativeLayout. The new height
            // is the full layout height minus exactly the height of the hidden agreement block.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerInformationContent.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.register_information_layout_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.user_agreement_info_height);
            registerInformationContent.setLayoutParams(layoutParams);
        }
    }

    private void applyTranslucentStatus() {
        // Confirm gets its own handler, while the add-avatar layout and the avatar image both
        // request a new avatar.
        joinIn.setOnClickListener(this::onConfirmClick);
        addAvatarLayout.setOnClickListener(this::onAddAvatarLayoutClick);
        avatarImageView.setOnClickListener(this::onAvatarImageClick);
    }

    final void onConfirmClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        inputName = nameEdit.getText().toString();
        // Three outcomes. No new avatar and an empty name just closes the dialog. A new avatar
        // with an empty name shows a toast and keeps the dialog open. Any non-empty name sends a
        // request.
        if (TextUtils.isEmpty(avatarFilePath) && TextUtils.isEmpty(inputName)) {
            dismiss();
            return;
        }
        else if (TextUtils.isEmpty(inputName)) {
            Toast.makeText(getContext(), R.string.null_name, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name goes out as null when it equals the name in Config. For example, a new avatar
        // with the unchanged name sends only the path, and an unchanged name with no new avatar
        // sends a request with both values null.
        DataClient.updateProfile(new UpdateProfileInfoRequest(avatarFilePath, inputName.equals(Config.getUser().getName()) ? null : inputName), new Callback<UpdateProfileResponse>() {
            @Override
            public void success(UpdateProfileResponse updateProfileResponse, Response response) {
                // Only a meta code equal to SUCCESS counts. The returned user then replaces both
                // the in-memory and the stored user before listeners hear of it through
                // UpdateProfileEvent.
                if (updateProfileResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                    User user = updateProfileResponse.getUser();
                    SystemUtils.hideSoftInput(nameEdit);
                    GaiaApplication.setCurrentUser(user);
                    Config.setUser(user);
                    EventBus.getDefault().post(new UpdateProfileEvent(user));
                    dismiss();
                } else {
                    // Any other code shows the failure text followed by a colon and the numeric
                    // code, and the dialog closes in either case.
                    Toast.makeText(getContext(), getContext().getText(R.string.update_information_failure) + ":" + updateProfileResponse.getMeta().getCode(), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed call gets the failure text without a code and also closes the dialog.
                Toast.makeText(getContext(), getContext().getText(R.string.update_information_failure), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    final void onAddAvatarLayoutClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Both avatar taps play the click sound, post GetAvatarEvent tagged with fragmentType and
        // hide the keyboard.
        EventBus.getDefault().post(new GetAvatarEvent(fragmentType));
        SystemUtils.hideSoftInput(nameEdit);
    }

    final void onAvatarImageClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new GetAvatarEvent(fragmentType));
        SystemUtils.hideSoftInput(nameEdit);
    }

    @Override
    public void show() {
        super.show();
        // The post makes showNameKeyboard run on a later pass of the main message queue, after
        // show has returned.
        new Handler(Looper.getMainLooper()).post(this::showNameKeyboard);
    }

    final void showNameKeyboard() {
        SystemUtils.showSoftInput(nameEdit);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ShowPhotoEvent event) {
        avatarFilePath = event.getAvatarFilePath();
        avatarImageView.setVisibility(View.VISIBLE);
        Uri u = Uri.parse("file://" + avatarFilePath);
        avatarImageView.setImageURI(u);
        addAvatarIcon.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).post(this::showNameKeyboardDelayed);
    }

    final void showNameKeyboardDelayed() {
        SystemUtils.showSoftInput(nameEdit);
    }
}
