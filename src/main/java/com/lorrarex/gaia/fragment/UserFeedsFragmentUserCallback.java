/*
 * Stores a freshly fetched user on the fragment and the adapter and redraws row 0, but only while
 * the fragment is attached. A failed fetch does nothing, so the previous user stays in place.
 */
package com.lorrarex.gaia.fragment;

import com.lorrarex.gaia.api.response.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserFeedsFragmentUserCallback implements Callback<User> {
    final UserFeedsFragment fragment;

    UserFeedsFragmentUserCallback(UserFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(User user, Response response) {
        onUserLoaded(user, response);
    }

    public void onUserLoaded(User user, Response response) {
        if (fragment.getActivity() != null) {
            fragment.user = user;
            fragment.adapter.setUser(user);
            fragment.adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
