/*
 * Handles one page of a user's posts. On success it stores the cursor and hasNext, ends the pull
 * animation and appends a non-empty page. For a refresh it first drops every row except SENDING
 * placeholders, and afterwards it fetches the user again. The page is cached on a worker. Both
 * outcomes clear loading, even when the fragment is detached.
 */
package com.lorrarex.gaia.fragment;

import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.util.ThreadPool;

import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserFeedsFragmentPostsCallback implements Callback<Posts> {
    final UserFeedsFragment fragment;

    UserFeedsFragmentPostsCallback(UserFeedsFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.isRefresh = refresh;
    }

    final boolean isRefresh;

    @Override
    public void success(Posts posts, Response response) {
        onPostsLoaded(posts, response);
    }

    public void onPostsLoaded(Posts posts, Response response) {
        if (fragment.getActivity() != null) {
            fragment.nextCursor = posts.getNextCursor();
            fragment.hasNext = posts.isHasNext();
            fragment.pullToRefreshRecyclerView.onRefreshComplete();
            // An empty page keeps the rows already listed, even on refresh.
            if (posts.getPostList() != null && !posts.getPostList().isEmpty()) {
                if (isRefresh) {
                    ListIterator<Post> postListIterator = fragment.posts.listIterator();
                    while (postListIterator.hasNext()) {
                        Post post = postListIterator.next();
                        if (post.getPostType() != Post.PostType.SENDING)
                            postListIterator.remove();
                    }
                }
                // The database work runs on a worker while appendPosts updates the list; on
                // refresh the old KEY_FEEDS list is cleared first.
                ThreadPool.execute(() -> savePosts(isRefresh, posts));
                fragment.appendPosts(posts);
            }
            if (isRefresh) fragment.fetchUser();
        }
        fragment.loading = false;
    }

    private void savePosts(boolean isRefresh, Posts posts) {
        if (isRefresh) {
            fragment.clearDatabasePosts();
        }
        fragment.cachePosts(posts.getPostList());
        // Uses the cursor that onPostsLoaded stored from this page.
        DatabaseManager.getInstance().saveCursor(fragment.nextCursor, DatabaseManager.KEY_FEEDS);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // The field is null once onDestroyView has reset the views.
        if (fragment.pullToRefreshRecyclerView != null) {
            fragment.pullToRefreshRecyclerView.onRefreshComplete();
        }
        fragment.loading = false;
    }
}
