/*
 * Shows a paged list of follow relations for one user in a pull-to-refresh recycler view, and can
 * show local phone contacts who are registered on the server instead. onCreateView reads the user,
 * an ownership flag and the list type from the hosting activity's intent extras. loadPage then
 * fetches ten entries at a time with a server cursor, saves them to the local database on a
 * background thread and appends them to userFollows, the list the adapter shares. Scrolling to the
 * last item loads the next page, and pulling down restarts from the first. EventBus events add
 * contacts after an invite and keep the list in step with follow changes; setListeners registers
 * for them and onDestroyView unregisters.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.UserAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FollowRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollow;
import com.lorrarex.gaia.api.response.UserFollows;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.Contact;
import com.lorrarex.gaia.event.FollowingStateChangeEvent;
import com.lorrarex.gaia.event.InviteFriendEvent;
import com.lorrarex.gaia.event.SyncroContactEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MobileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendInfosFragment extends Fragment {

  /**
   * Filled by ButterKnife.inject in onCreateView and set to null by ButterKnife.reset in
   * onDestroyView, which is why the network callbacks check it or getActivity before touching it.
   */
  PullToRefreshRecyclerView pullToRefreshRecyclerView;

  private RecyclerView recyclerView;
  /**
   * Backing list given to the adapter: loadPage clears it on reset, each loaded page is appended
   * to it in onPostExecute, and the event handlers insert or remove entries in place on the main
   * thread.
   */
  final List<UserFollow> userFollows = new ArrayList<>();
  UserAdapter adapter;
  /**
   * When true the request goes out with an empty user id instead of user's id, and follow events
   * change this list directly instead of only when they concern user.
   */
  private boolean isMine = false;
  User user;
  FriendsType friendsType = FriendsType.FOLLOWERS;
  /**
   * Cursor returned with the last page; null asks the server for the first page.
   */
  Object nextCursor;
  /**
   * Set false when the server reports no further pages, after which loadPage sends no more follow
   * requests until a reset.
   */
  boolean hasNext = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.friends_layout, container, false);
    ButterKnife.inject(this, view);
    initViews();
    setListeners();
    return view;
  }

  private void initViews() {
    // The intent must carry a serializable user, an is_mine boolean and a friends_type string
    // naming a FriendsType constant; valueOf throws if that string is missing or matches no
    // constant.
    user = (User) getActivity().getIntent().getExtras().getSerializable("user");
    isMine = getActivity().getIntent().getExtras().getBoolean("is_mine");
    friendsType = FriendsType.valueOf(getActivity().getIntent().getExtras().getString("friends_type"));
    recyclerView = pullToRefreshRecyclerView.getRefreshableView();
    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    pullToRefreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // No page has loaded yet, so hasNext is still true at this point.
    adapter = new UserAdapter(getActivity(), userFollows, user, hasNext, friendsType);
    recyclerView.setAdapter(adapter);
    loadPage(true);
  }

  /**
   * With reset true the cursor and loaded entries are dropped so the request returns the first
   * page; with reset false it continues from nextCursor. Once hasNext is false no follows are
   * requested, and registered contacts are shown instead only if the contacts flag is set.
   */
  private void loadPage(boolean reset) {
    if (reset) {
      nextCursor = null;
      hasNext = true;
      userFollows.clear();
    }
    if (hasNext) {
      // Ten entries per page; the success callback uses the same ten as the threshold below which
      // a FOLLOWIED list is topped up with registered contacts.
      FollowRequest followRequest = new FollowRequest.Builder()
              .setCount(10)
              .setCursor(nextCursor)
              .setUserId(isMine ? "" : user.getId())
              .build();
      DataClient.fetchFriends(friendsType, followRequest, new Callback<UserFollows>() {
        @Override
        public void success(UserFollows follows, Response response) {
          // The fragment may have been detached while the request was in flight; getActivity is
          // null then and the response is dropped.
          if (getActivity() != null) {
            pullToRefreshRecyclerView.onRefreshComplete();
            nextCursor = follows.getNextCursor();
            // Cursor and hasNext are updated even for an empty page, so an empty last page still
            // stops further loading.
            hasNext = follows.isHasNext();
            if (follows.getUserFollowList() != null && !follows.getUserFollowList().isEmpty()) {
              pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
              // The database save runs on the thread pool, and the entries returned by
              // saveUserFollows are what get appended, back on the main thread in onPostExecute.
              new AsyncTask<Void, Void, List<UserFollow>>() {
                @Override
                protected List<UserFollow> doInBackground(Void... params) {
                  return queryLocalFollows(params);
                }

                @Override
                protected void onPostExecute(List<UserFollow> userFollows) {
                  showFollows(userFollows);
                }

                protected List<UserFollow> queryLocalFollows(Void... params) {
                  return DatabaseManager.getInstance().saveUserFollows(follows.getUserFollowList());
                }

                protected void showFollows(List<UserFollow> userFollows) {
                  FriendInfosFragment.this.userFollows.addAll(userFollows);
                  // The third argument is true when the contacts flag is set or more pages remain;
                  // for example flag false and hasNext false gives false.
                  adapter.updateFollows(FriendInfosFragment.this.userFollows, user, Config.hasInvitedFriend() ? true : hasNext);
                  adapter.notifyDataSetChanged();
                }
              }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // userFollows.size() is read before the background save appends this page, so after a
            // reset it is normally 0 and a FOLLOWIED list with the flag set asks for registered
            // contacts on its first page.
            if (friendsType == FriendsType.FOLLOWIED && Config.hasInvitedFriend() && userFollows.size() < 10) {
              fetchRegisteredContacts();
            }
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          // Covers a response arriving after onDestroyView has nulled the view field; getActivity
          // is not consulted here.
          if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.onRefreshComplete();
          }
        }
      });
    } else {
      // The refresh indicator is completed in this branch only when the contacts flag is set.
      if (Config.hasInvitedFriend()) {
        fetchRegisteredContacts();
        pullToRefreshRecyclerView.onRefreshComplete();
      }
    }
  }

  private void setListeners() {
    // Paired with unregister in onDestroyView; the onEventMainThread methods below receive their
    // events on the main thread.
    EventBus.getDefault().register(this);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          // Load the next page once the last item has been scrolled into view
          if (layoutManager.getChildCount() > 0) {
            // getChildCount counts attached child views, not adapter items, so index
            // lastItemPosition - 1 is the last laid-out child. Example: 6 children showing items
            // 14 to 19 of 20 give position 19, equal to getItemCount() - 1, so the next page is
            // requested.
            int lastItemPosition = layoutManager.getChildCount();
            int lastVisiblePosition = layoutManager.getPosition(layoutManager.getChildAt(lastItemPosition - 1));
            if (lastVisiblePosition == (layoutManager.getItemCount() - 1)) {
              // Runs on each idle stop at the bottom; while hasNext is false, loadPage requests no
              // follows.
              loadPage(false);
            }
          }
        }
      }
    });
    pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      @Override
      public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        onPullRefresh(pullToRefreshBase);
      }
    });
  }

  /**
   * A pull restarts from the first page, discarding loaded entries before the new response
   * arrives.
   */
  private void onPullRefresh(PullToRefreshBase pullToRefreshBase) {
    loadPage(true);
  }

  /**
   * Reads device contacts off the main thread; only a non-empty result sets the contacts flag,
   * stamps the sync time, posts SyncroContactEvent and uploads the numbers.
   */
  public void onEventMainThread(InviteFriendEvent event) {
    new AsyncTask<Void, Void, List<Contact>>() {
      @Override
      protected List<Contact> doInBackground(Void... params) {
        return fetchContacts(params);
      }

      @Override
      protected void onPostExecute(List<Contact> contacts) {
        onContactsLoaded(contacts);
      }

      protected List<Contact> fetchContacts(Void... params) {
        return MobileUtil.getContacts(getActivity());
      }

      protected void onContactsLoaded(List<Contact> contacts) {
        if (contacts.size() > 0) {
          Config.setHasInvitedFriend(true);
          Config.setSynchroContactTime(System.currentTimeMillis());
          EventBus.getDefault().post(new SyncroContactEvent());
          // The invite row goes once the flag is set, so the whole list is redrawn.
          adapter.notifyDataSetChanged();
          FriendInfosFragment.this.uploadContacts(contacts);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Joins phone numbers with commas and no trailing comma, e.g. contacts with numbers a, b and c
   * give "a,b,c"; an empty list uploads nothing.
   */
  protected void uploadContacts(List<Contact> contacts) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < contacts.size(); i++) {
      if (i == contacts.size() - 1) {
        stringBuilder.append(contacts.get(i).getPhone());
      } else {
        stringBuilder.append(contacts.get(i).getPhone() + ",");
      }
    }
    if (!contacts.isEmpty()) {
      uploadPhones(stringBuilder.toString().substring(0, stringBuilder.length()));
    }
  }

  /**
   * On success the sync time is stamped again and, with fewer than eight follows loaded,
   * registered contacts are fetched to fill the list; on failure the error message is only logged.
   */
  private void uploadPhones(String phones) {
    DataClient.service.uploadContacts(phones, new Callback<BaseResponse>() {
      @Override
      public void success(BaseResponse baseResponse, Response response) {
        onUploaded(baseResponse, response);
      }

      public void onUploaded(BaseResponse baseResponse, Response response) {
        Config.setSynchroContactTime(System.currentTimeMillis());
        if (userFollows.size() < 8) {
          fetchRegisteredContacts();
        }
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        Log.e("上传失败", retrofitError.getMessage());
      }
    });
  }

  /**
   * Asks the server which numbers are registered, filters the local contacts table against that
   * array on a background thread, then puts the matches in the adapter; no matches or a failed
   * request hide the list.
   */
  final void fetchRegisteredContacts() {
    DataClient.fetchContacts(new Callback<String[]>() {
      @Override
      public void success(String[] names, Response response) {
        onRegisteredNames(names, response);
      }

      public void onRegisteredNames(final String[] names, Response response) {
        new AsyncTask<Void, Void, List<Contact>>() {
          @Override
          protected List<Contact> doInBackground(Void... params) {
            return filterContacts(params);
          }

          @Override
          protected void onPostExecute(List<Contact> contacts) {
            showContacts(contacts);
          }

          // Keeps only the local contacts whose phone number was returned by the server
          protected List<Contact> filterContacts(Void... params) {
            // Each local contact is compared with every returned number, so the work is contacts
            // times numbers; a number listed twice by the server only raises repeatCount and keeps
            // the contact once.
            List<Contact> contacts = DatabaseManager.getInstance().loadContacts();
            ListIterator<Contact> contactIterator = contacts.listIterator();
            while (contactIterator.hasNext()) {
              int repeatCount = 0;
              Contact contact = contactIterator.next();
              String phoneNumber = contact.getPhone();
              for (String name : names) {
                if (phoneNumber.equals(name)) {
                  repeatCount += 1;
                }
              }
              if (repeatCount == 0) {
                contactIterator.remove();
              }
            }
            return contacts;
          }

          protected void showContacts(List<Contact> contacts) {
            if (contacts == null || contacts.isEmpty()) {
              pullToRefreshRecyclerView.setVisibility(View.GONE);
            } else {
              // Passes false as the third argument, where the follow updates pass hasNext or the
              // contacts flag.
              adapter.updateContacts(contacts, user, false);
              adapter.notifyDataSetChanged();
            }
          }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        if (pullToRefreshRecyclerView != null) {
          pullToRefreshRecyclerView.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Keeps the shown list in step with a follow change made elsewhere. On the own list, FOLLOWERS
   * copies isFollowing to the matching entry, while FOLLOWIED saves a newly followed user and puts
   * it first, or removes an unfollowed one. On another user's list only events about that user
   * count, and on FOLLOWIED the signed-in user is added or removed.
   */
  public void onEventMainThread(FollowingStateChangeEvent event) {
    // Builds the adapter from the current field values if an event arrives before initViews
    // created one.
    if (adapter == null) {
      adapter = new UserAdapter(getActivity(), userFollows, user, hasNext, friendsType);
      recyclerView.setAdapter(adapter);
    }

    if (isMine) {
      switch (friendsType) {
        case FOLLOWERS:
          ListIterator<UserFollow> followListIterator = userFollows.listIterator();
          while (followListIterator.hasNext()) {
            UserFollow userFollow = followListIterator.next();
            // Matches by user id; only the first match is changed because the loop breaks after
            // it.
            if (userFollow.getUser().getId().equals(event.getUserFollow().getUser().getId())) {
              if (event.getUserFollow().getUser().isFollowing()) {
                userFollow.getUser().setIsFollowing(true);
              } else {
                userFollow.getUser().setIsFollowing(false);
              }
              adapter.updateFollows(userFollows, user, hasNext);
              adapter.notifyDataSetChanged();
              break;
            }
          }
          break;
        case FOLLOWIED:
          if (event.getUserFollow().getUser().isFollowing()) {
            new AsyncTask<Void, Void, UserFollow>() {
              @Override
              protected UserFollow doInBackground(Void... params) {
                return saveFollow(params);
              }

              @Override
              protected void onPostExecute(UserFollow userFollow) {
                addFollow(userFollow);
              }

              protected UserFollow saveFollow(Void... params) {
                return DatabaseManager.getInstance().saveUserFollow(new UserFollow(event.getUserFollow().getUser()));
              }

              protected void addFollow(UserFollow userFollow) {
                // Added at index 0 on the main thread once the database save has returned the
                // stored entry.
                userFollows.add(0, userFollow);
                adapter.updateFollows(userFollows, user, hasNext);
                adapter.notifyDataSetChanged();
              }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          } else {
            ListIterator<UserFollow> followIterator = userFollows.listIterator();
            while (followIterator.hasNext()) {
              UserFollow followEntry = followIterator.next();
              if (followEntry.getUser().getId().equals(event.getUserFollow().getUser().getId())) {
                // Removing through the iterator avoids changing the list behind the loop; the loop
                // stops at the first match.
                followIterator.remove();
                adapter.updateFollows(userFollows, user, hasNext);
                adapter.notifyDataSetChanged();
                break;
              }
            }
          }
          break;
      }
    } else {
      // Events about any other user are ignored here, and this switch has no FOLLOWERS case, so
      // that list type is left unchanged.
      if (user.getId().equals(event.getUserFollow().getUser().getId())) {
        switch (friendsType) {
          case FOLLOWIED:
            if (event.getUserFollow().getUser().isFollowing()) {
              new AsyncTask<Void, Void, UserFollow>() {
                @Override
                protected UserFollow doInBackground(Void... params) {
                  return saveSelfFollow(params);
                }

                @Override
                protected void onPostExecute(UserFollow userFollow) {
                  addSelfFollow(userFollow);
                }

                protected UserFollow saveSelfFollow(Void... params) {
                  // The entry saved is the signed-in user from GaiaApplication, not the user
                  // carried by the event.
                  return DatabaseManager.getInstance().saveUserFollow(new UserFollow(GaiaApplication.getCurrentUser()));
                }

                protected void addSelfFollow(UserFollow userFollow) {
                  userFollows.add(0, userFollow);
                  adapter.updateFollows(userFollows, user, hasNext);
                  adapter.notifyDataSetChanged();
                }
              }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
              ListIterator<UserFollow> followIterator = userFollows.listIterator();
              while (followIterator.hasNext()) {
                UserFollow followEntry = followIterator.next();
                if (followEntry.getUser().getId().equals(GaiaApplication.getCurrentUser().getId())) {
                  followIterator.remove();
                  adapter.updateFollows(userFollows, user, hasNext);
                  adapter.notifyDataSetChanged();
                  break;
                }
              }
            }
            break;
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this the injected view field is null and no more events arrive; callbacks still
    // pending rely on their own null or getActivity checks.
    ButterKnife.reset(this);
    EventBus.getDefault().unregister(this);
  }
}
