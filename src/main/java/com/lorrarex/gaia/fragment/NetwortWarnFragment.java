/*
 * Presents the refuse or agree choice from the gprs_tip_fragment layout. Each button plays a
 * click, stores its boolean with Config.setGprsPlay, posts a NetworkSelectEvent with the same
 * boolean on EventBus, and then removes this fragment.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

public class NetwortWarnFragment extends Fragment {

    TextView refuseView;
    TextView agreeView;

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gprs_tip_fragment, container, false);
        ButterKnife.inject(this, rootView);
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void bindListeners() {
        refuseView.setOnClickListener(this::onRefuseClicked);
        agreeView.setOnClickListener(this::onAgreeClicked);
    }

    /**
     * The preference is saved before the event is posted, so Config already holds the new value
     * when subscribers receive it. The fragment then removes itself with commitAllowingStateLoss,
     * which doesn't throw if state was already saved.
     */
    final void onRefuseClicked(final View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        Config.setGprsPlay(false);
        EventBus.getDefault().post(new NetworkSelectEvent(false));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Follows the same order as refuse, storing and posting true instead of false.
     */
    final void onAgreeClicked(final View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        Config.setGprsPlay(true);
        EventBus.getDefault().post(new NetworkSelectEvent(true));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

}
