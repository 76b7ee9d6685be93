/*
 * Shows a paged list of the users who liked a video. onCreateView binds the views, then initData
 * seeds the list from the Users object in the host activity's intent and sets up a linear
 * RecyclerView with the adapter. A scroll listener calls loadMore when scrolling stops with the
 * last item on screen. loadMore fetches 10 more users after nextCursor and appends them to the
 * shared userList before refreshing the adapter.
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
import com.lorrarex.gaia.activity.VideoLikersActivity;
import com.lorrarex.gaia.adapter.VideoLikersAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.util.FontsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoLikersFragment extends Fragment {

    // Bound by VideoLikersFragment$$ViewInjector
    TextView likes;
    TextView likesTv;
    RecyclerView recyclerView;

    VideoLikersAdapter adapter;
    /**
     * Starts true, so without a Users extra the first loadMore still fetches, with a null cursor.
     */
    boolean hasNext = true;
    Object nextCursor = null;
    /**
     * One list, handed to the adapter and grown by appending each fetched page.
     */
    List<User> userList;
    private String videoId;
    /**
     * Set while a request is in flight, so repeated idle events at the end start no duplicate
     * request; both callbacks clear it.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_likers_fragment, container, false);
        // Must run before initData, which dereferences likesTv and recyclerView.
        ButterKnife.inject(this, view);

        initData();
        setupScrollListener();
        return view;
    }

    private void initData() {
        userList = new ArrayList<>();
        // May be null, in which case the list starts empty and hasNext keeps its default.
        Users users = ((Users) getActivity().getIntent()
                .getSerializableExtra(VideoLikersActivity.usersKey));
        if (users != null) {
            hasNext = users.isHasNext();
            nextCursor = users.getNextCursor();
            // Reverses the extra's list in place, and only this first page. For example, [A,B,C]
            // shows as C,B,A, and a later page D,E is appended after A.
            Collections.reverse(users.getUserList());
            userList.addAll(users.getUserList());
        }

        videoId = getActivity().getIntent().getStringExtra(VideoLikersActivity.postIdKey);
        likesTv.setTypeface(FontsUtils.getLabelTypeface());
        adapter = new VideoLikersAdapter(getActivity(), userList, hasNext);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // With 25 items, the end is reached when the last attached child is at
                    // position 24. The child-count check skips an empty list.
                    int totalItemCount = layoutManager.getItemCount();

                    // Load the next page once the last item is visible
                    if (layoutManager.getChildCount() > 0 &&
                            layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1)) == totalItemCount - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    final void loadMore() {
        if (hasNext && !loading) {
            loading = true;
            // The cursor is null on the first call unless the intent supplied one.
            DataClient.fetchFavoriteUsers(nextCursor, Integer.valueOf(10), videoId, new Callback<Users>() {
                @Override
                public void success(Users users, Response response) {
                    loading = false;
                    handleUsersResponse(users, response);
                }

                public void handleUsersResponse(Users users, Response response) {
                    // Skips the update when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        // Cursor and hasNext update even for an empty page, so a final empty page
                        // with hasNext false stops further loads.
                        nextCursor = users.getNextCursor();
                        hasNext = users.isHasNext();
                        if (users.getUserList() != null && !users.getUserList().isEmpty()) {
                            userList.addAll(users.getUserList());
                            adapter.updateUsers(userList, hasNext);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Cursor and hasNext stay unchanged, so the next idle stop at the end retries
                    // the same page.
                    loading = false;

                }
            });
        }
    }
}
