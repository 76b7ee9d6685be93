/*
 * Shows a two-choice panel whose post and save buttons each play a click sound, send a
 * MobileNetPostEvent on the default EventBus, and remove the fragment. The event carries true for
 * post and false for save. The back key also removes the fragment, through a listener registered
 * with the hosting BaseActivity while the view exists. onCreateView inflates, then injects, then
 * binds click handlers, in that order, since the handlers need the injected fields.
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
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.event.MobileNetPostEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

public class PostSelectFragment extends Fragment{
    private View rootView;

    /**
     * One final instance is kept so that removeBackPressedListener receives the same object that
     * addBackPressedListener was given.
     */
    private final OnBackPressedListener backPressedListener = new OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            return handleBackPressed();
        }
    };

    final boolean handleBackPressed(){
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        rootView = inflater.inflate(R.layout.post_select_fragment,container,false);
        ButterKnife.inject(this,rootView);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves postView and saveView null until the next onCreateView injects them again.
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }

    // Props ============================================================================================

    TextView postView;
    TextView saveView;

    // Customized Method =================================================================================
    private void bindClickListeners() {

        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(v);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
    }

    final void onPostClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // true marks the post choice; onSaveClick sends false for save.
        EventBus.getDefault().post(new MobileNetPostEvent(true));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    final void onSaveClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new MobileNetPostEvent(false));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
