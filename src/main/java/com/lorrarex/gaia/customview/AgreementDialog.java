/*
 * Shows a cancelable dialog that fills a text view with the UTF-8 text of the asset named
 * "agreement". When the agree view is clicked, the dialog plays a click sound, dismisses itself
 * and posts an AgreeAgreementEvent on the default EventBus. onCreate must inflate and inject the
 * layout before setupWindow and applyTranslucentStatus run, because both use the injected views.
 */
package com.lorrarex.gaia.customview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.AgreeAgreementEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AgreementDialog extends GaiaDialog {

  TextView agreementContent;
  View agreeButton;

  public AgreementDialog(Activity context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(
        LayoutInflater.from(getContext()).inflate(R.layout.agreement_layout, null, false));

    ButterKnife.inject(this);

    setCancelable(true);
    setupWindow();
    applyTranslucentStatus();
  }

  private void setupWindow() {
    try {
      // The asset is read in 4096-byte chunks into memory and decoded only at the end, so a
      // multi-byte character split across two chunks is still decoded whole.
      InputStream is = getContext().getAssets().open("agreement");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = is.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      is.close();
      String text = out.toString("UTF-8");
      agreementContent.setText(text);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void applyTranslucentStatus() {
    // Registers the only click handling for the agree view; other clicks in the dialog do nothing
    // here.
    agreeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        onAgreeClick(view);
      }
    });
  }

  final void onAgreeClick(View view) {
    // The dialog is dismissed before the event is posted, so subscribers receive the event after
    // the dialog has been asked to close.
    SoundPoolPlayer.getInstance().play(R.raw.click);
    dismiss();
    EventBus.getDefault().post(new AgreeAgreementEvent());
  }

  @Override
  public void onDetachedFromWindow() {

    super.onDetachedFromWindow();

    EventBus.getDefault().unregister(this);

  }
}
