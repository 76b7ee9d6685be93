/*
 * Shows a confirmation dialog for blocking or unblocking one user, chosen by the "is_block" flag.
 * newInstance packs the flag and user into arguments; onCreateView reads them back, sizes and
 * fills the dialog box and wires clicks. Tapping outside the box or on cancel pops the back stack;
 * confirming calls the matching DataClient service method, and on success flips isBlock and posts
 * a BlockOrUnBlockEvent with the new value before popping, while failure only pops. Every close
 * path uses popBackStack, so the fragment is expected to be shown through a transaction added to
 * the back stack.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.HuaKangTextView;
import com.lorrarex.gaia.event.BlockOrUnBlockEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BlockOrUnBlockFragment extends Fragment {

    View sureView;
    View cancleView;
    HuaKangTextView titleText;
    HuaKangTextView contentText;
    HuaKangTextView sureText;
    HuaKangTextView cancleText;
    View moreLayout;
    /**
     * Holds the requested action; after a successful request it is flipped, so it then describes
     * the user's new state rather than the action.
     */
    boolean isBlock;
    private User user;

    /**
     * Passing arguments through a Bundle keeps them available when the system recreates the
     * fragment; the user goes in as a Serializable.
     */
    public static BlockOrUnBlockFragment newInstance(boolean isBlock, User user) {
        BlockOrUnBlockFragment blockOrUnBlockFragment = new BlockOrUnBlockFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_block", isBlock);
        arguments.putSerializable("user", user);
        blockOrUnBlockFragment.setArguments(arguments);
        return blockOrUnBlockFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.block_or_unblock_fragment, container, false);
        ButterKnife.inject(this, view);
        // Clicks on the root close the dialog; the box itself swallows touches so taps inside it
        // do not reach this handler.
        view.setOnClickListener(this::onRootClick);
        user = (User) getArguments().getSerializable("user");
        // Defaults to false, the unblock dialog, if the flag is missing.
        isBlock = getArguments().getBoolean("is_block");
        setupLayout();
        setClickListeners();
        return view;
    }

    final void onRootClick(View view) {
        getFragmentManager().popBackStack();
    }

    private void setupLayout() {
        // Both modes get the same side margins; only the height and texts differ.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreLayout.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.block_fragment_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.block_fragment_margin);
        if(isBlock) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.block_fragment_height);
            titleText.setText(getResources().getString(R.string.sure_block_title));
            contentText.setText(getResources().getString(R.string.sure_block_content));
            sureText.setText(getResources().getString(R.string.sure_block));
            cancleText.setText(getResources().getString(R.string.block_cancle));
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.unblock_fragment_height);
            titleText.setText(getResources().getString(R.string.sure_unblock_title));
            // The unblock dialog has no body text, so the content view is hidden and a separate,
            // unblock-specific height is used.
            contentText.setVisibility(View.GONE);
            sureText.setText(getResources().getString(R.string.sure_unblock));
            cancleText.setText(getResources().getString(R.string.unblock_cancle));
        }
        moreLayout.setLayoutParams(layoutParams);
    }

    private void setClickListeners() {
        moreLayout.setOnTouchListener(BlockOrUnBlockFragment::consumeTouch);
        cancleView.setOnClickListener(this::onCancleClick);
        sureView.setOnClickListener(this::onSureClick);
    }

    /**
     * Always returns true, consuming every touch event that reaches the box.
     */
    static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    final void onCancleClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        getFragmentManager().popBackStack();
    }

    final void onSureClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if(isBlock) {
            // The request is asynchronous; the dialog stays open until a callback pops it.
            DataClient.service.blockUser(user.getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // The response may arrive after the fragment has left its activity or is being
                    // removed, when getFragmentManager is not usable, so the update is skipped. A
                    // successful block sets isBlock to false and posts BlockOrUnBlockEvent(false).
                    if (getActivity() != null && !isRemoving()) {
                        isBlock = !isBlock;
                        EventBus.getDefault().post(new BlockOrUnBlockEvent(isBlock));
                        getFragmentManager().popBackStack();
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    // A failed request closes the dialog without posting an event or changing
                    // isBlock.
                    if (getActivity() != null && !isRemoving()) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            DataClient.service.unblockUser(user.getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (getActivity() != null && !isRemoving()) {
                        // A successful unblock sets isBlock to true, so the event carries true.
                        isBlock = !isBlock;
                        EventBus.getDefault().post(new BlockOrUnBlockEvent(isBlock));
                        getFragmentManager().popBackStack();
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (getActivity() != null && !isRemoving()) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are cleared; a callback arriving later touches isBlock, EventBus and the
        // fragment manager, not these fields.
        ButterKnife.reset(this);
    }

}
