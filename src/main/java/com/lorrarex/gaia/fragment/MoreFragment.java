/*
 * Shows an overlay of actions for one Post passed in the arguments: share, plus delete for the
 * owner or report for anyone else. Tapping the backdrop pops the overlay. Either action pops it
 * and then adds ShareFragment or SureDeletePostFragment to the same container on the back stack.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.customview.ShareIcon;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

public class MoreFragment extends Fragment {

    public static String KEY_POST = "post";
    public static String KEY_IS_DELETE = "is_delete";
    public static String KEY_IS_MINE = "is_mine";

    /**
     * Stores the share type's int value and the Post as a Serializable. onCreateView reads the
     * Post back under KEY_POST, so the fragment needs these arguments before its view is created.
     */
    public static MoreFragment newInstance(ShareFragment.ShareType shareType, Post post) {
        MoreFragment f = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("share_type", shareType.value);
        bundle.putSerializable(KEY_POST, post);
        f.setArguments(bundle);
        return f;
    }

    ShareIcon shareIcon;
    ShareIcon deleteIcon;

    private Post post;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.more_fragment, container, false);
        ButterKnife.inject(this, rootView);
        rootView.setOnClickListener(this::onBackClicked);
        post = ((Post) getArguments().getSerializable(KEY_POST));
        // Compares user ids, so both the post's user and the current user must be non-null here.
        // The owner sees the delete icon; anyone else sees the report icon and label.
        if (post.getUser().getId().equals(GaiaApplication.getCurrentUser().getId())) {
            deleteIcon.setImageRes(R.drawable.delete_post);
        } else {
            deleteIcon.setImageRes(R.drawable.report);
            deleteIcon.setText(getResources().getString(R.string.report));
        }

        // Posts of type FAILED hide the share action, leaving only delete or report.
        if (post.getPostType() == Post.PostType.FAILED) {
            shareIcon.setVisibility(View.GONE);
        }

        bindListeners();
        return rootView;
    }

    final void onBackClicked(View v) {
        getFragmentManager().popBackStack();
    }

    private void bindListeners() {
        shareIcon.setOnClickListener(this::onShareVideoClicked);
        deleteIcon.setOnClickListener(this::onDeleteClicked);
    }

    final void onShareVideoClicked(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        ShareFragment shareFragment = ShareFragment.newInstance(ShareFragment.ShareType.SHARE_VIDEO, post.getId(), post.getVideoUrl(), post.getCoverUrl());
        // This overlay is popped first so the share screen takes its place rather than stacking on
        // top. commitAllowingStateLoss lets the transaction run even after state has been saved.
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().add(R.id.container, shareFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    final void onDeleteClicked(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        getFragmentManager().popBackStack();
        // Passes SureDeletePostFragment the same owner check that chose the icon, together with
        // the post.
        getFragmentManager().beginTransaction().add(R.id.container,
                SureDeletePostFragment.newInstance(post.getUser().getId().equals(GaiaApplication.getCurrentUser().getId()), post))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
