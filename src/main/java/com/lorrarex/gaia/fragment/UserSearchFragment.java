/*
 * A fragment that shows a user list which starts with recommended users and switches to keyword
 * search results. onCreateView binds the view, registers for EventBus events and builds the list
 * and scroll handling, in that order. Scrolling to the bottom loads another page: recommendations
 * while recommendMode is true, otherwise the next page for the current keyword. Both loaders
 * append to the users list, which the adapter also receives, and then refresh the adapter. Events
 * update one user's follow state or put the first recommendation page back. onDestroyView undoes
 * the registration and the binding.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserSearchActivity;
import com.lorrarex.gaia.adapter.UserSearchAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.SearchUserRequest;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.api.response.SearchUsers;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.SearchView;
import com.lorrarex.gaia.event.FollowingStateChangeEvent;
import com.lorrarex.gaia.event.SearchNullContentEvent;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends Fragment {
    RecyclerView searchRecyclerView;

    UserSearchAdapter adapter;

    String keyword;
    /**
     * Cursor for the next recommendation page. It comes from the intent's page at first and from
     * each non-empty later page after that.
     */
    Integer nextCursor;
    String searchCursor;
    /**
     * Whether more recommendation pages exist. It defaults to false, so without an initial page
     * loadMoreRecommend never sends a request.
     */
    boolean hasNext;
    boolean searchHasNext = false;
    /**
     * Chooses which loader the bottom-of-list scroll calls. A search sets it to false, and
     * SearchNullContentEvent sets it back to true.
     */
    boolean recommendMode = true;

    /**
     * Set only while a search request is pending. It blocks scroll-triggered loading and swallows
     * touches on the list.
     */
    boolean loading;
    /**
     * Guards loadMoreRecommend on its own, separately from loading.
     */
    boolean recommendLoading;
    List<User> users;

    private RecommendUsers recommendUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_layout, container, false);
        // Must run before setupList, which uses searchRecyclerView.
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);

        setupList();
        bindListeners();
        return view;
    }

    private void setupList() {
        users = new ArrayList<>();

        // The first recommendation page is stored in the activity intent extras under
        // UserSearchActivity.usersKey. It is kept in a field so SearchNullContentEvent can restore
        // it.
        RecommendUsers recommendUsers =
                (RecommendUsers) getActivity().getIntent().getExtras().getSerializable(UserSearchActivity.usersKey);

        this.recommendUsers = recommendUsers;
        if (recommendUsers != null && recommendUsers.getUserList().size() > 0) {
            nextCursor = recommendUsers.getNextCursor();
            hasNext = recommendUsers.isHasNext();
            // Null entries are skipped when the initial page is copied.
            for (User user : recommendUsers.getUserList()) {
                if (user != null) {
                    users.add(user);
                }
            }
        }

        // The adapter gets the same users list instance. Submitting a search from it starts a
        // fresh search with refresh set to true.
        adapter = new UserSearchAdapter(
                getActivity(),
                users,
                hasNext,
                new SearchView.OnSearchListener() {
                    @Override
                    public void onSearchSubmitted(String input) {
                        search(input, true);
                    }

                    @Override
                    public void onSearchEmpty() {
                        Toast.makeText(getActivity(), R.string.null_search_content, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRecyclerView.setAdapter(adapter);
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void bindListeners() {
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager.getChildCount() > 0) {
                        View v = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                        int lastVisibleItem = layoutManager.getPosition(v);

                        // Loads more only when the last adapter item is laid out and its bottom is
                        // flush with the list's bottom. For example, with 25 items the last child
                        // must be at position 24.
                        if (lastVisibleItem == layoutManager.getItemCount() - 1 &&
                                recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() == recyclerView.getBottom()) {
                            if (!loading) {
                                if (recommendMode) {
                                    loadMoreRecommend();
                                } else {
                                    search(keyword, false);
                                }
                            }
                        }
                    }
                }
            }
        });

        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while a search is pending, so the list
                // cannot be scrolled during that request.
                return loading;
            }
        });
    }


    /**
     * 按关键字搜索用户，refresh 为 true 时从第一页重新开始
     * @param input
     * @param refresh
     */
    final void search(String input, final boolean refresh) {
        recommendMode = false;
        keyword = input;

        // A refresh restarts paging from an empty cursor and assumes that a first page exists.
        if (refresh) {
            searchHasNext = true;
            searchCursor = "";
        }

        // A non-refresh call after the last page returns without sending a request. It still
        // switches to search mode and stores the keyword.
        if (!searchHasNext) {
            return;
        }
        loading = true;

        // Requests 10 users per page, starting from searchCursor.
        DataClient.searchUsers(new SearchUserRequest(searchCursor, 10, input), new Callback<SearchUsers>() {
            @Override
            public void success(SearchUsers searchUsers, Response response) {
                // The response is used only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    if (refresh) {
                        // Only a refresh drops earlier results, so later pages append.
                        users.clear();
                    }
                    // The returned cursor and flag drive the next scroll-triggered search(keyword,
                    // false).
                    searchCursor = searchUsers.getNextCursor();
                    searchHasNext = searchUsers.isHasNext();
                    if (searchUsers.getUserList() != null && !searchUsers.getUserList().isEmpty()) {
                        users.addAll(searchUsers.getUserList());
                    }
                    adapter.updateUsers(users, searchHasNext);
                    adapter.notifyDataSetChanged();
                    loading = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                // A failed first page empties the list; a failed later page keeps the results
                // shown. searchHasNext stays, so scrolling can retry with the same cursor.
                if (refresh) {
                    users.clear();
                }
                adapter.updateUsers(users, searchHasNext);
                adapter.notifyDataSetChanged();
            }
        });
    }

    final void loadMoreRecommend() {
        // Returns without a request when no more pages exist or when a request is already pending.
        if (!hasNext || recommendLoading) {
            return;
        }
        recommendLoading = true;

        DataClient.fetchRecommendUsers(10, nextCursor, new Callback<RecommendUsers>() {
            @Override
            public void success(RecommendUsers recommendUsers, Response response) {
                recommendLoading = false;
                // An empty or null page leaves hasNext and nextCursor unchanged, so the next
                // scroll asks for the same cursor again.
                if (getActivity() != null && recommendUsers != null && !recommendUsers.getUserList().isEmpty()) {
                    users.addAll(recommendUsers.getUserList());
                    hasNext = recommendUsers.isHasNext();
                    nextCursor = recommendUsers.getNextCursor();
                    adapter.updateUsers(users, hasNext);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                recommendLoading = false;
                adapter.updateUsers(users, hasNext);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onEventMainThread(FollowingStateChangeEvent event) {
        for (int i = 0; i < users.size(); i++) {
            // Matches users by id. The loop does not stop at the first match, so every entry with
            // that id is updated.
            if (event.getUserFollow().getUser().getId().equals(users.get(i).getId())) {
                users.get(i).setIsFollowing(event.getUserFollow().getUser().isFollowing());
                adapter.setUsers(users);
                // The adapter position is the list index plus one. For example, users index 0 is
                // notified at position 1.
                adapter.notifyItemChanged(i + 1);
            }
        }
    }

    /**
     * 恢复推荐界面
     * @param event
     */
    public void onEventMainThread(SearchNullContentEvent event) {
        // Restores only the first recommendation page taken from the intent. nextCursor and
        // hasNext are reset to that page's values.
        recommendMode = true;
        // Clears the search results from the shared list before the first page is put back.
        users.clear();
        if (recommendUsers != null && recommendUsers.getUserList().size() > 0) {
            nextCursor = recommendUsers.getNextCursor();
            hasNext = recommendUsers.isHasNext();
            users.addAll(recommendUsers.getUserList());
        } else {
            // With no initial page, the list stays empty and scrolling loads nothing more.
            hasNext = false;
        }
        adapter.updateUsers(users, hasNext);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView. Without it, events would keep reaching a
        // fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }
}
