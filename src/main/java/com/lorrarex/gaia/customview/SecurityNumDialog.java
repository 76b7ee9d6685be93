/*
 * A tap on get_code plays the click sound and sends the trimmed number through DataClient. A
 * SUCCESS reply closes this dialog and opens the code dialog with the same number, the too-fast,
 * invalid-number and blocked codes each show their own toast, and a failed call shows the network
 * error; in those cases the dialog stays open.
 */
package com.lorrarex.gaia.customview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of the phone login: asks the number, has the server send a code to it and opens
 * SecurityCaptchaDialog for that number.
 */
public class SecurityNumDialog extends GaiaDialog {

    @InjectView(R.id.num_edit) EditText numEdit;
    @InjectView(R.id.get_code) TextView getCode;

    public SecurityNumDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, since setContentView is what attaches the view to the dialog.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.security_phone_num_layout, null, false));
        ButterKnife.inject(this);
        // The back key may dismiss this dialog.
        setCancelable(true);
        getCode.setOnClickListener(v -> {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            // Trimmed so spaces around the number are not sent; an empty field is still sent as an
            // empty string.
            sendCode(numEdit.getText().toString().trim());
        });
    }

    /**
     * final so the callback can pass the very number that was sent on to the next dialog.
     */
    private void sendCode(final String mobile) {
        DataClient.service.sendMobileCode(mobile, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response response2) {
                // The reply's code picks the outcome; a code other than the four checked below
                // brings no message and leaves the dialog open.
                int code = response.getMeta().getCode();
                if (code == DataClient.Code.SUCCESS.code) {
                    // This dialog closes before the next one is shown, so they are not on screen
                    // together.
                    dismiss();
                    new SecurityCaptchaDialog(getActivity(), mobile).show();
                } else if (code == DataClient.Code.MOBILE_CODE_TOO_FAST.code) {
                    Toast.makeText(getContext(), R.string.mobile_code_too_fast, Toast.LENGTH_SHORT).show();
                } else if (code == DataClient.Code.MOBILE_INVALID.code) {
                    Toast.makeText(getContext(), R.string.mobile_invalid, Toast.LENGTH_SHORT).show();
                } else if (code == DataClient.Code.USER_BLOCKED.code) {
                    Toast.makeText(getContext(), R.string.user_blocked, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any transport failure, such as no network, shows the same message and keeps the
                // dialog open for another try.
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
