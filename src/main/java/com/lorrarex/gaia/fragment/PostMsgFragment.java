/*
 * Lists post messages fetched page by page through DataClient, lets a row be swiped away to delete
 * it, and shows nullView instead of the list whenever the list is empty. Pages of 20 are requested
 * with a server-supplied cursor. hasNext and nextCursor carry the paging state between calls, and
 * loading keeps the scroll listener from starting a second request while one is pending. Deletions
 * come both from swipes and from DeleteMessageEvent on EventBus, and both paths remove from the
 * same messages list the adapter was built with, then switch the visibility of nullView and
 * recyclerView.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.PostMsgAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.PostMsg;
import com.lorrarex.gaia.api.response.PostMsgs;
import com.lorrarex.gaia.event.DeleteMessageEvent;
import com.lorrarex.gaia.listener.SwipeableRecyclerViewTouchListener;
import com.lorrarex.gaia.util.FontsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostMsgFragment extends Fragment {

    RecyclerView recyclerView;
    View nullView;
    TextView emptyName;


    PostMsgAdapter adapter;
    /**
     * Survives view recreation with the fragment instance. It is only appended to by loads and
     * shrunk by deletions, never cleared.
     */
    final List<PostMsg> messages = new ArrayList<>();
    /**
     * Starts true so the first call fetches. Once a response reports no next page, loadMessages
     * does nothing.
     */
    boolean hasNext = true;
    /**
     * Null requests the first page. Afterwards it holds the cursor from the last successful
     * response.
     */
    String nextCursor = null;
    LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll callback and read when scrolling goes idle.
     */
    int lastVisiblePosition;
    /**
     * True from the start of a request until its result arrives while the fragment is still
     * attached.
     */
    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_msg, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        initViews();

        // The first page is requested before the scroll listener is attached.
        loadMessages(20);
        setupScrollListener();
        return view;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostMsgAdapter(getActivity(), messages);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SwipeableRecyclerViewTouchListener listener = new SwipeableRecyclerViewTouchListener(recyclerView,
                new SwipeableRecyclerViewTouchListener.SwipeListener() {
                    @Override
                    public boolean canSwipe(int position) {
                        // Every row may be swiped.
                        return true;
                    }

                    @Override
                    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // Positions arrive sorted from highest to lowest, so removing a higher
                        // index first keeps the lower indexes valid.
                        for (int position : reverseSortedPositions) {
                            // The server delete runs without waiting, and its result is ignored.
                            // The row is removed locally either way.
                            DataClient.service.deletePostMessage(messages.get(position).getPost().getId(),
                                    new Callback<BaseResponse>() {
                                @Override
                                public void success(BaseResponse baseResponse, Response response) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            });
                            // Removes the first message equal to the one at the swiped position.
                            // The break stops iteration right after the removal, which a for-each
                            // loop over an ArrayList would otherwise reject with
                            // ConcurrentModificationException.
                            for (PostMsg tmp : messages) {
                                if (tmp.equals(messages.get(position))) {
                                    messages.remove(tmp);
                                    adapter.notifyItemRemoved(position);
                                    break;
                                }
                            }
                            if (messages.isEmpty()) {
                                nullView.setVisibility(View.VISIBLE);
                                PostMsgFragment.this.recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onSwipeCanceled(RecyclerView recyclerView, int[] reverseSortedPositions) {

                    }
                });

        recyclerView.addOnItemTouchListener(listener);

        // On a recreated view, messages may already hold earlier results, so the placeholder is
        // set from the current list.
        if (messages.isEmpty()) {
            nullView.setVisibility(View.VISIBLE);
        } else {
            nullView.setVisibility(View.GONE);
        }

        emptyName.setTypeface(FontsUtils.getEmptyNameTypeface());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    public void loadMessages(final int size) {
        // With hasNext false, no request is made and loading is left unchanged.
        if (hasNext) {
            loading = true;

            DataClient.fetchMessages(nextCursor, size, new Callback<PostMsgs>() {
                @Override
                public void success(PostMsgs postMsgs, Response response) {
                    if (getActivity() != null && !isRemoving()) {
                        hasNext = postMsgs.isHasNext();
                        nextCursor = postMsgs.getNextCursor();
                        // The footer is shown only while the server reports more pages.
                        adapter.setShowFooter(hasNext);
                        // An empty page changes only the paging state, not the rows.
                        if (postMsgs.getNotificationList().size() > 0) {
                            messages.addAll(postMsgs.getNotificationList());
                            adapter.notifyDataSetChanged();
                        }
                        if (!messages.isEmpty()) {
                            nullView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            nullView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        loading = false;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed page shows the placeholder only when no messages are loaded.
                    // hasNext and nextCursor stay unchanged, so a later scroll retries the same
                    // page.
                    if (getActivity() != null && !isRemoving()) {
                        // hasNext and nextCursor are unchanged, so the next trigger requests the
                        // same page again.
                        loading = false;
                        if (messages.isEmpty()) {
                            nullView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // in idle state
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int y = layoutManager.getChildCount();

                    if (y > 0) {
                        // The last attached child is compared with the adapter's last index. For
                        // example, with 20 items, a last child at position 19 and
                        // lastVisiblePosition 19, 19 + 1 == 20, so the next page is requested
                        // unless one is already loading.
                        View childView = layoutManager.getChildAt(y - 1);
                        int position = layoutManager.getPosition(childView);
                        if (position == layoutManager.getItemCount() - 1) {
                            // get last listPosition
                            if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                                if (!loading) {
                                    loadMessages(20);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the fragment's layoutManager field, which is the same object installed on
                // recyclerView.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    public void onEventMainThread(DeleteMessageEvent event) {
        PostMsg tempMsg = event.getNotification();
        // Removes only the first equal message, and the break ends iteration before the modified
        // list is traversed again.
        for (PostMsg msg : messages) {
            if (msg.equals(tempMsg)) {
                messages.remove(msg);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // Visibility is updated even when no message matched.
        if (!messages.isEmpty()) {
            nullView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            nullView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
