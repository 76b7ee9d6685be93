/*
 * Shows a post's comment count, like count and like state, up to four liker avatars, a
 * load-history control and a more button, and turns taps on them into network calls, events and a
 * fragment transaction. Callers call setPost, which installs every click listener and draws the
 * counts, and setVideoLikers, which fills the avatar row. The listeners read the post and likers
 * fields, so setPost must come before the user can tap. A like or unlike goes through DataClient,
 * then mutates the shared Post, broadcasts FavoriteStateChangeEvent, stores the new state in the
 * local database on ThreadPool and redraws the view. While the view is attached to a window it
 * also listens on EventBus for tap-to-like and comment-count events.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoLikersActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.LocalPost;
import com.lorrarex.gaia.event.FavoriteStateChangeEvent;
import com.lorrarex.gaia.event.LoadCommentHistoryEvent;
import com.lorrarex.gaia.event.PostCommentCountEvent;
import com.lorrarex.gaia.event.TapLikeEvent;
import com.lorrarex.gaia.fragment.MoreFragment;
import com.lorrarex.gaia.fragment.ShareFragment;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoDetailCommentHeaderView extends RelativeLayout {

  TextView commentNum;
  TextView likeNum;
  SpringImageView likeIcon;
  SpringImageView commentIcon;
  SimpleDraweeView avatarFirst;
  SimpleDraweeView avatarSecond;
  SimpleDraweeView avatarThird;
  SimpleDraweeView avatarForth;
  View avatarFirstLayout;
  View avatarSecondLayout;
  View avatarThirdLayout;
  View avatarForthLayout;
  View nextButton;
  View avatarLayout;
  RelativeLayout loadHistoryContainer;
  TextView loadHistoryView;
  SimpleDraweeView loadGifImageView;
  View moreLayout;
  SpringImageView moreIcon;

  Post post;
  /**
   * Users who liked the post, in display order, of whom the first four become avatars. A
   * successful like inserts the current user at index 0, and an unlike removes every entry with
   * the current user's id.
   */
  List<User> likers = new ArrayList<User>();

  /**
   * Wrapper passed to VideoLikersActivity. setVideoLikers sets it, or the first avatar-row tap
   * builds it from likers, and later taps reuse it.
   */
  private Users videoLikers;

  /**
   * Runs on each setPost call and replaces each view's listener, so calling setPost again does not
   * stack handlers.
   */
  private void setClickListeners() {
    moreLayout.setOnClickListener(view -> {
      moreIcon.callOnClick();
      SoundPoolPlayer.getInstance().play(R.raw.click);
      MoreFragment moreFragment = MoreFragment.newInstance(ShareFragment.ShareType.SHARE_VIDEO, post);
      // commitAllowingStateLoss lets the transaction proceed even after the activity has saved its
      // state, where commit would throw. The fragment goes on the back stack, so Back removes it.
      GaiaApplication.getCurrentActivity().getFragmentManager().beginTransaction().add(R.id.container, moreFragment)
          .addToBackStack(null).commitAllowingStateLoss();
    });

    commentIcon.setOnClickListener(view -> {
      // Clicks on the comment icon are consumed without action
    });

    avatarLayout.setOnClickListener(view -> {
      SoundPoolPlayer.getInstance().play(R.raw.click);
      if (likers.size() > 0) {
        videoLikers = videoLikers == null ? new Users(likers) : videoLikers;
        VideoLikersActivity.start(getContext(), videoLikers, post.getId());
      }
    });

    likeIcon.setOnClickListener(view -> {
      SoundPoolPlayer.getInstance().play(R.raw.click);
      // Stays disabled until the request ends, so repeated taps can't send overlapping like or
      // unlike calls; the success and failure paths below re-enable it.
      likeIcon.setClickable(false);
      if (post.isFaved()) {
        //Do Unlike Here
        DataClient.service.unfavorite(post.getId(), new Callback<BaseResponse>() {
          @Override
          public void success(BaseResponse baseResponse, Response response) {
            if (baseResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
              post.setIsFaved(false);
              // Keeps the count from going negative: 0 stays 0, while 5 becomes 4.
              if (post.getLikeCount() > 0) {
                post.setLikeCount(post.getLikeCount() - 1);
              }
              EventBus.getDefault().post(new FavoriteStateChangeEvent(post));
              // The database write runs on ThreadPool, while the view update below continues in
              // this callback.
              ThreadPool.execute(() -> saveUnlikeLocally());

              if (getContext() == null) return;

              likeIcon.setClickable(true);
              // Removes through the iterator so entries can be dropped during the scan, and it
              // walks the whole list, so two entries for the current user are both removed.
              for (ListIterator<User> iterator = likers.listIterator(); iterator.hasNext(); ) {
                if (iterator.next().getId().equals(Config.getUser().getId())) {
                  iterator.remove();
                }
              }
              updateLikerAvatars();
              updateLikeState();
            } else {
              likeIcon.setClickable(true);
            }
          }

          void saveUnlikeLocally() {
            LocalPost localPost = DatabaseManager.getInstance().getLocalPost(post.getId());
            if (localPost != null) {
              localPost.setIsFaved(false);
              localPost.setLikeCount(post.getLikeCount());
              DatabaseManager.getInstance().updateLocalPost(localPost);
            }
          }

          @Override
          public void failure(RetrofitError error) {
            likeIcon.setClickable(true);
          }
        });
      } else {
        //Do Like Here
        favorPost();
      }
    });

    loadHistoryView.setOnClickListener(view -> {
      SoundPoolPlayer.getInstance().play(R.raw.click);
      // Swaps the text for an animated loading drawable; a later setLoadHistoryState(true) swaps
      // them back.
      view.setVisibility(GONE);
      loadGifImageView.setVisibility(VISIBLE);
      ImageUtils.loadDrawable(R.drawable.loading, loadGifImageView);
      EventBus.getDefault().post(new LoadCommentHistoryEvent());
    });

  }

  public VideoDetailCommentHeaderView(Context context) {
    super(context);
    // Inflating with this view as the attached root makes the layout's children children of this
    // RelativeLayout before inject binds them; all three constructors repeat these steps.
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.video_detail_comments_header, this, true);
    ButterKnife.inject(this);
  }

  public VideoDetailCommentHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.video_detail_comments_header, this, true);
    ButterKnife.inject(this);
  }

  public VideoDetailCommentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.video_detail_comments_header, this, true);
    ButterKnife.inject(this);
  }

  public void setPost(Post post) {
    this.post = post;
    setClickListeners();
    commentNum.setText(String.valueOf(post.getCommentCount()));
    updateLikeState();
  }

  public void setVideoLikers(Users likers) {
    // Stores both values, so a tap on the avatar row passes this Users object instead of building
    // a new one.
    this.likers = likers.getUserList();
    videoLikers = likers;
    updateLikerAvatars();
  }

  public void setLoadHistoryState(boolean show) {
    // Showing makes the text visible and hides the loading image, undoing the swap made by the
    // history tap. Hiding hides only the container and leaves its children as they were.
    if (show) {
      loadHistoryContainer.setVisibility(VISIBLE);
      loadHistoryView.setVisibility(VISIBLE);
      loadGifImageView.setVisibility(GONE);
    } else {
      loadHistoryContainer.setVisibility(GONE);
    }
  }

  /**
   * Hides all four slots first, then shows one per liker up to four, so a shrinking list leaves no
   * stale avatar. With 6 likers, all four slots and the next button show; with 0 likers, none of
   * them show.
   */
  void updateLikerAvatars() {
    if (likers.size() > 0) {
      nextButton.setVisibility(VISIBLE);
    } else {
      nextButton.setVisibility(GONE);
    }
    avatarForthLayout.setVisibility(GONE);
    avatarThirdLayout.setVisibility(GONE);
    avatarSecondLayout.setVisibility(GONE);
    avatarFirstLayout.setVisibility(GONE);
    for (int i = 0; i < likers.size() && i < 4; i++) {
      User user = likers.get(i);
      if (i == 0) {
        avatarFirstLayout.setVisibility(VISIBLE);
        avatarFirst.setImageURI(Uri.parse(user.getAvatarUrl()));
      }
      if (i == 1) {
        avatarSecondLayout.setVisibility(VISIBLE);
        avatarSecond.setImageURI(Uri.parse(user.getAvatarUrl()));
      }
      if (i == 2) {
        avatarThirdLayout.setVisibility(VISIBLE);
        avatarThird.setImageURI(Uri.parse(user.getAvatarUrl()));
      }
      if (i == 3) {
        avatarForthLayout.setVisibility(VISIBLE);
        avatarForth.setImageURI(Uri.parse(user.getAvatarUrl()));
      }
    }
  }

  void updateLikeState() {
    likeNum.setText(String.valueOf(post.getLikeCount()));
    if (post.isFaved()) {
      likeIcon.setBackgroundResource(R.drawable.liked);
    } else {
      likeIcon.setBackgroundResource(R.drawable.heart);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration follows attachment, so the onEventMainThread handlers fire only while the view
    // is attached, and detaching unregisters the view from the bus.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Shared by the like tap and TapLikeEvent. The isFaved check means a TapLikeEvent on a post that
   * is already liked sends no request.
   */
  private void favorPost() {
    if (!post.isFaved()) {
      DataClient.service.favorite(post.getId(), new Callback<BaseResponse>() {
        @Override
        public void success(BaseResponse baseResponse, Response response) {
          if (baseResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
            post.setIsFaved(true);
            post.setLikeCount(post.getLikeCount() + 1);
            EventBus.getDefault().post(new FavoriteStateChangeEvent(post));

            ThreadPool.execute(() -> saveLikeLocally());

            if (getContext() == null) return;

            // Queues the view changes on the main looper, so they run on the UI thread whichever
            // thread delivered this callback.
            new Handler(Looper.getMainLooper()).post(() -> applyLikeToView());
          } else {
            likeIcon.setClickable(true);
          }
        }

        void saveLikeLocally() {
          LocalPost localPost = DatabaseManager.getInstance().getLocalPost(post.getId());
          if (localPost != null) {
            localPost.setIsFaved(true);
            localPost.setLikeCount(post.getLikeCount());
            DatabaseManager.getInstance().updateLocalPost(localPost);
          }
        }

        void applyLikeToView() {
          updateLikeState();
          likeIcon.setClickable(true);
          likers.add(0, Config.getUser());
          updateLikerAvatars();
        }

        @Override
        public void failure(RetrofitError error) {
          likeIcon.setClickable(true);
        }
      });
    }
  }

  /**
   * Follows EventBus's onEventMainThread naming, so it is delivered on the main thread.
   */
  public void onEventMainThread(TapLikeEvent event) {
    favorPost();
  }

  public void onEventMainThread(PostCommentCountEvent event) {
    // Reads the count from post rather than from the event, so it shows whatever count was last
    // written into the shared Post.
    commentNum.setText(String.valueOf(post.getCommentCount()));
  }
}
