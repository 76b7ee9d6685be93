/*
 * Reads isMine and the Post from its arguments and shows either the delete or the report icon and
 * text. Tapping outside or on cancel pops the dialog. Confirming takes one of three paths: a
 * report, a local-only delete for a failed upload, or a server delete. One Done callback handles
 * both server replies and picks its message by isMine. A delete that ends well posts
 * DeleteVideoEvent, then finishes the hosting activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.event.DeleteVideoEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Confirmation from the post menu: deletes one's own post (DELETE /post) or reports someone
 * else's (POST /report/post). A deleted post leaves the own profile list and its detail screen.
 */
public class SureDeletePostFragment extends Fragment {

    @InjectView(R.id.delete_report_icon) ImageView icon;
    @InjectView(R.id.delete_report_tv) TextView noteText;
    @InjectView(R.id.sure) View sureView;
    @InjectView(R.id.cancle) View cancleView;

    private boolean isMine;
    private Post post;

    public static SureDeletePostFragment newInstance(boolean isMine, Post post) {
        SureDeletePostFragment fragment = new SureDeletePostFragment();
        Bundle arguments = new Bundle();
        // The keys come from MoreFragment, so both fragments must agree on them for the arguments
        // to be read back.
        arguments.putBoolean(MoreFragment.KEY_IS_MINE, isMine);
        arguments.putSerializable(MoreFragment.KEY_POST, post);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sure_delete_post_fragment, container, false);
        ButterKnife.inject(this, view);
        isMine = getArguments().getBoolean(MoreFragment.KEY_IS_MINE);
        post = (Post) getArguments().getSerializable(MoreFragment.KEY_POST);
        icon.setImageResource(isMine ? R.drawable.delete_post : R.drawable.report);
        noteText.setText(isMine ? R.string.sure_delete_post : R.string.sure_report_post);
        // Tapping the backdrop closes the dialog just as cancel does.
        view.setOnClickListener(v -> getFragmentManager().popBackStack());
        cancleView.setOnClickListener(v -> getFragmentManager().popBackStack());
        sureView.setOnClickListener(this::onSureClick);
        return view;
    }

    final void onSureClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Any post that is not one's own is reported, whatever its type; only one's own posts are
        // checked for FAILED.
        if (!isMine) {
            DataClient.service.reportPost(post.getId(), new Done());
        } else if (post.getPostType() == Post.PostType.FAILED) {
            // A failed upload exists on this phone only.
            onDeleted();
        } else {
            DataClient.service.deletePost(post.getId(), new Done());
        }
    }

    final void onDeleted() {
        // The event carries only the post id and is posted before finish(), so subscribers hear of
        // the deletion even though this activity ends right after.
        EventBus.getDefault().post(new DeleteVideoEvent(post.getId()));
        getActivity().finish();
    }

    /** Closes the dialog; a delete then leaves the post's screen, a report says it was sent. */
    class Done implements Callback<BaseResponse> {
        @Override
        public void success(BaseResponse baseResponse, Response response) {
            // The reply may arrive after the dialog was popped or its activity is gone; a null
            // activity or isRemoving then skips all UI work.
            if (getActivity() == null || isRemoving()) return;
            // The dialog is popped first, so the toast that follows appears over the screen
            // underneath.
            getFragmentManager().popBackStack();
            // A reply that arrives with any code other than SUCCESS counts as an error for both
            // delete and report, and the post stays.
            if (baseResponse.getMeta().getCode() != DataClient.Code.SUCCESS.code) {
                Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
            } else if (isMine) {
                // For one's own post, a successful delete closes the post's screen through
                // onDeleted.
                onDeleted();
            } else {
                Toast.makeText(getActivity(), R.string.report_done, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || isRemoving()) return;
            getFragmentManager().popBackStack();
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
