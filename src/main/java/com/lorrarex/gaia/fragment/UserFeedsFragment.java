/*
 * Shows one user's posts in a pull-to-refresh list. Pages come from DataClient by cursor; on the
 * current user's own page with Wi-Fi off, cached database posts are read first. On the own page it
 * also follows uploads: a start event adds a SENDING placeholder at the top, and the helper
 * callback classes drive cropping, VideoProcessControler and publishPost. Later success and
 * failure events swap the placeholder for the server post or turn it into a PostVideo retry row.
 * The helpers read and write this fragment's package-private fields directly. After list, tab,
 * network or overlay changes, playVisibleItem is posted to pick the row that crosses mid-screen.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.FeedsAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.FeedsRequest;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Posts;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.customview.UpdateInformationDialog;
import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.DeleteVideoEvent;
import com.lorrarex.gaia.event.FileNotExistEvent;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.NetworkSelectEvent;
import com.lorrarex.gaia.event.OverlayProfileEvent;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.event.PostRetryEvent;
import com.lorrarex.gaia.event.PostStartCallbackEvent;
import com.lorrarex.gaia.event.PostSuccessCallbackEvent;
import com.lorrarex.gaia.event.SaveVideoEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.event.UpdateProfileEvent;
import com.lorrarex.gaia.util.ActivityUtils;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.MD5Utils;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.video.VideoMetaData;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.PostManager;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxContent;
import com.lorrarex.gaia.video.action.filter.FilterContent;
import com.lorrarex.gaia.video.action.montage.MontageContent;
import com.lorrarex.gaia.video.action.music.MusicContent;
import com.lorrarex.gaia.video.action.runMan.RunManContent;
import com.lorrarex.gaia.video.action.sticker.StickerContent;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.generator.VideoProcessControler;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class UserFeedsFragment extends Fragment {
	/**
	 * Bound by UserFeedsFragment$$ViewInjector in onCreateView and set to null again by
	 * ButterKnife.reset in onDestroyView.
	 */
	PullToRefreshRecyclerView pullToRefreshRecyclerView;
	private RecyclerView recyclerView;
	FeedsAdapter adapter;
	User user;
	/**
	 * Paging state: nextCursor and hasNext are copied from the last server page, and a refresh
	 * starts again from a null cursor with hasNext true.
	 */
	String nextCursor;
	boolean hasNext = true;
	boolean loading;

	/**
	 * Main-looper handler for the 200 ms delayed upload steps; UserFeedsFragmentCropHandler posts
	 * through it as well.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A video only starts while this is 2. It is set by TabPageSelectChangeEvent, possibly the
	 * sticky one delivered at registration, so nothing plays before such an event arrives.
	 */
	private int tabPosition = 0;

	/**
	 * Feed rows, with SENDING placeholders inserted at index 0 ahead of loaded posts; handed to
	 * FeedsAdapter on each updateData.
	 */
	final List<Post> posts = new ArrayList<>();
	/**
	 * Local video records that were not published (saved, failed or pending), with new ones
	 * inserted at index 0.
	 */
	private final List<PostVideo> postVideos = new ArrayList<>();

	/**
	 * The row now playing and its post. playVisibleItem checks both because a recycled view can be
	 * showing a different post.
	 */
	private FeedItemView currentItemView;

	private Post currentPost;// 当前播放的Post
	private boolean overlaid = false;//个人信息Dialog是否显示
	private boolean isMine;//是否是我的个人主页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_feeds_layout, container, false);
		// Views must be bound before initViews, which reads pullToRefreshRecyclerView and
		// registers this fragment with EventBus.
		ButterKnife.inject(this, view);
		initViews();
		setListeners();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the profile overlay is shown, resuming keeps playback stopped; dismissing the
		// overlay re-picks the row instead.
		if (!overlaid) {
			setPlaybackPaused(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		setPlaybackPaused(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		// Pairs with registerSticky in initViews, so a fragment whose view is gone stops getting
		// events.
		EventBus.getDefault().unregister(this);
	}

	private void initViews() {
		// Precondition: the arguments must hold a user, because newInstance leaves the key out for
		// a null user and user.getId() is called below.
		user = (User) getArguments().getSerializable("user");
		isMine = getArguments().getBoolean("is_mine");
		recyclerView = pullToRefreshRecyclerView.getRefreshableView();

		pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// On the current user's own page, placeholders for uploads still held by PostManager are
		// restored at the top before any feed loads.
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId()))
			posts.addAll(PostManager.getPosts());

		adapter = new FeedsAdapter(getActivity(), posts, postVideos, user);
		recyclerView.setAdapter(adapter);

		// Own page off Wi-Fi reads the cache first; showCachedPosts falls back to the network when
		// the cached slice is empty.
		if (!NetworkUtils.isWifiConnected(getActivity()) && GaiaApplication.getCurrentUser().getId().equals(user.getId())) {
			loadCachedFeeds(true);
		} else {
			loadFeeds(true);
		}

		loadPendingPosts();

		fetchUser();
		// Sticky registration also delivers any sticky events posted before this fragment existed.
		EventBus.getDefault().registerSticky(this);
	}

	final void fetchUser() {
		// The own page sends an empty id; any other page sends the shown user's id.
		DataClient.fetchUser(isMine ? "" : user.getId(), new UserFeedsFragmentUserCallback(this));
	}

	private void setListeners() {
		pullToRefreshRecyclerView.setOnRefreshListener(base -> onPullRefresh(base));
		// The scroll listener re-picks the playing item when scrolling stops.
		recyclerView.addOnScrollListener(new UserFeedsFragmentScrollListener(this));
	}

	/**
	 * Pull-to-refresh calls requestFeeds directly, so it bypasses the loading guard in loadFeeds
	 * and restarts from the first page.
	 */
	private void onPullRefresh(PullToRefreshBase base) {
		requestFeeds(true);
	}

	/**
	 * loading allows one request at a time; it is cleared by UserFeedsFragmentPostsCallback or by
	 * requestFeeds when no page is left. A refresh resets the cursor before fetching.
	 */
	private void loadFeeds(boolean isRefresh) {
		if (!loading) {
			loading = true;
			if (isRefresh) {
				hasNext = true;
				nextCursor = null;
				requestFeeds(true);
			} else {
				ThreadPool.execute(() -> reloadFeeds(isRefresh));
			}
		}
	}

	private void reloadFeeds(boolean isRefresh) {
		requestFeeds(isRefresh);
	}

	private void loadCachedFeeds(boolean isRefresh) {
		// Offset is the number of posts already listed, sending placeholders excluded, so each
		// call reads the next cached slice. Counted here, on the main thread that changes the list.
		int offset = 0;
		for (Post post : posts) {
			if (post.getPostType() != Post.PostType.SENDING) offset++;
		}
		final int listed = offset;
		ThreadPool.execute(() -> queryCachedPosts(isRefresh, listed));
	}

	private void queryCachedPosts(boolean isRefresh, int offset) {
		// Runs on a worker; the result goes back to the main thread.
		final List<Post> feeds = DatabaseManager.getInstance().getUserPosts(user.getId(), offset);
		new Handler(Looper.getMainLooper()).post(() -> showCachedPosts(feeds, isRefresh));
	}

	/**
	 * Skipped once the fragment is detached. On a cache hit the rows are appended and playback is
	 * picked 100 ms later, after layout has had a chance to run. On a miss, loadFeeds fetches from
	 * the network.
	 */
	private void showCachedPosts(List feeds, boolean isRefresh) {
		if (getActivity() != null) {
			if (!feeds.isEmpty()) {
				appendPosts(new Posts(feeds));
				new Handler().postDelayed(() -> onCachedPostsShown(), 100);
			} else {
				loadFeeds(isRefresh);
			}
		}
	}

	final void onCachedPostsShown() {
		playVisibleItem();
	}


	/**
	 * Asks for 10 posts after nextCursor for the shown user; UserFeedsFragmentPostsCallback stores
	 * the next cursor and clears loading. With no page left this method clears loading itself and,
	 * on a load-more, only re-picks playback.
	 */
	private void requestFeeds(boolean isRefresh) {
		if (isRefresh) {
			nextCursor = null;
			hasNext = true;
		}
		if (hasNext) {
			FeedsRequest feedsRequest = new FeedsRequest.Builder()
					.setCount(10)
					.setCursor(nextCursor)
					.setUserId(user == null ? "" : user.getId())
					.build();
			DataClient.fetchUserPosts(feedsRequest, new UserFeedsFragmentPostsCallback(this, isRefresh));
		} else {
			loading = false;
			if (!isRefresh) {
				new Handler().post(() -> onLoadMoreSkipped());
			}
		}
	}

	final void onLoadMoreSkipped() {
		playVisibleItem();
	}

	/**
	 * Called from a worker by UserFeedsFragmentPostsCallback. Stores each post, then the page's
	 * order under KEY_FEEDS, then each post's author keyed by that post's id.
	 */
	void cachePosts(List<Post> posts) {
		for (Post post : posts) {
			if (post != null) DatabaseManager.getInstance().savePost(post);
		}
		DatabaseManager.getInstance().savePostList(posts, DatabaseManager.KEY_FEEDS);
		for (Post post : posts) {
			DatabaseManager.getInstance().saveUser(post.getUser(), post.getId());
		}
	}

	/**
	 * Run before a refresh stores its first page, so the KEY_FEEDS list does not keep the previous
	 * pages.
	 */
	final void clearDatabasePosts() {
		DatabaseManager.getInstance().clearPosts(DatabaseManager.KEY_FEEDS);
	}

	/**
	 * Also used for cached rows, which are saved again here. New posts go to the end of the list,
	 * and playback is re-picked on the next main-loop turn, after the adapter has rebound.
	 */
	void appendPosts(Posts posts) {
		for (Post post : posts.getPostList()) {
			DatabaseManager.getInstance().savePost(post);
		}
		this.posts.addAll(posts.getPostList());
		adapter.updateData(this.posts, postVideos, user);
		adapter.notifyDataSetChanged();
		//播放当前View的视频
		new Handler().post(() -> onPostsShown());
	}

	final void onPostsShown() {
		playVisibleItem();
	}


	/**
	 * The user and is_mine put in the arguments here are read back in initViews.
	 */
	public static UserFeedsFragment newInstance(User user, boolean isMine) {
		UserFeedsFragment fragment = new UserFeedsFragment();
		Bundle args = new Bundle();
		if (user != null) {
			args.putSerializable("user", user);
		}
		args.putBoolean("is_mine", isMine);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Replaces the shown user and sets it as author on every listed post, placeholders included;
	 * an event with a null user is ignored.
	 */
	public void onEventMainThread(UpdateProfileEvent event) {
		if (event.getUser() != null) {
			user = event.getUser();
			for (Post post : posts) {
				post.setUser(event.getUser());
			}
			adapter.updateData(posts, postVideos, user);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Own page only. The id is compared with post ids and with PostVideo ids as strings, because
	 * placeholders use the record id as their post id. Only the first match in each list is
	 * removed, and the database row is deleted on a worker.
	 */
	public void onEventMainThread(DeleteVideoEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			String postId = event.getPostId();
			ListIterator<Post> postListIterator = posts.listIterator();
			while (postListIterator.hasNext()) {
				Post entity = postListIterator.next();
				if (entity.getId().equals(postId)) {
					postListIterator.remove();
					break;
				}
			}
			ListIterator<PostVideo> videoListIterator = postVideos.listIterator();
			while (videoListIterator.hasNext()) {
				PostVideo entity = videoListIterator.next();
				if (String.valueOf(entity.getId()).equals(postId)) {
					videoListIterator.remove();
					ThreadPool.execute(() -> deleteVideoRecord(entity));
					break;
				}
			}
			adapter.updateData(posts, postVideos, user);
			adapter.notifyDataSetChanged();
		}
	}

	static void deleteVideoRecord(PostVideo video) {
		DatabaseManager.getInstance().deletePostVideo(video);
	}

	/**
	 * Only PROFILE-type avatar requests open the picker here.
	 */
	public void onEventMainThread(GetAvatarEvent event) {
		if (event.getUpdateFragmentType() == UpdateInformationDialog.UpdateFragmentType.PROFILE) {
			ImageUtils.pickAvatar(UserFeedsFragment.this);
		}
	}

	/**
	 * 暂停或者继续视频播放
	 */
	public void setPlaybackPaused(boolean isPause) {
		if (!isPause && tabPosition == 2) {
			new Handler().post(() -> onResumeCheck());
		} else if (currentItemView != null) {
			currentItemView.pausePlayback();
			currentItemView = null;
			currentPost = null;
		}
	}

	final void onResumeCheck() {
		playVisibleItem();
	}

	/***
	 * 视频相关回调
	 *****************************************************************************************************************/
	public void onEventMainThread(PostStartCallbackEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			// Own page only. The placeholder's cover and video come from the raw input, and the
			// record is marked FAILED from the start, before any processing runs.
			VideoContentTask videoContentTask = event.getVideoContentTask();
			//构建临时Post 用户列表占位
			Post sendingPost = new Post.Builder()
					.setType(Post.PostType.SENDING)
					.setCreateTime(System.currentTimeMillis())
					.setUser(GaiaApplication.getCurrentUser())
					.setCoverPath(VideoUtils.getCoverPath(videoContentTask.getInputPath()))
					.setVideoPath(videoContentTask.getInputPath())
					.setLocal(true)
					.build();
			sendingPost.setVideoRatioWH(videoContentTask.getAspectRatio());

			PostVideo postVideo = createPostVideo(videoContentTask);
			postVideo.setState(PostVideo.State.FAILED.ordinal());
			//UI调整到第一个Item
			recyclerView.smoothScrollToPosition(0);
			//保存视频
			switch (videoContentTask.getProcessState()) {
				// the cut sheets may still run: the cropped output already exists
				case PROGRESS:
				case SUCCESS:
					if (!TextUtils.isEmpty(videoContentTask.getOutputPath())) {
						sendingPost.setVideoUrl(videoContentTask.getOutputPath());
						// Metadata is kept both on the task and as JSON in the record;
						// createVideoContentTask reads that JSON back on a retry.
						VideoMetaData metadata =
								VideoUtils.getMetadata(videoContentTask.getOutputPath());
						videoContentTask.setMetaData(metadata);
						postVideo.setCropVideoPath(sendingPost.getVideoUrl());
						postVideo.setVideoMetaData(new Gson().toJson(metadata));

						// The placeholder is shown before the worker insert gives it an id, so it
						// has no usable id until insertVideoThenPost runs.
						addSendingPost(sendingPost);
						ThreadPool.execute(() -> insertVideoThenPost(postVideo, sendingPost, videoContentTask, metadata));
					}
					break;
				// Processing already failed, so only the record is stored: no placeholder is shown
				// and postVideos is not changed here.
				case FAILURE:
					ThreadPool.execute(() -> insertVideoRecord(postVideo));
					break;
			}
		}
	}

	/**
	 * Runs on a worker. The placeholder takes the generated row id as its post id; success,
	 * failure, delete and retry events match on that id. Processing starts 200 ms later on the
	 * main looper.
	 */
	private void insertVideoThenPost(PostVideo postVideo, Post sendingPost, VideoContentTask videoContentTask, VideoMetaData metadata) {
		long id = DatabaseManager.getInstance().insertVideo(postVideo);
		postVideo.setId(id);
		//设置临时的Post Id为PostVideo的自动生成的Id 方便之后更新显示
		sendingPost.setId(String.valueOf(id));
		handler.postDelayed(() -> reportProgressAndProcess(sendingPost, videoContentTask, metadata, postVideo), 200);
	}

	private void reportProgressAndProcess(Post sendingPost, VideoContentTask videoContentTask, VideoMetaData metadata, PostVideo postVideo) {
		EventBus.getDefault().post(new PostProgressCallbackEvent(sendingPost, 0.10000000149011612));
		processVideo(videoContentTask, metadata, sendingPost, postVideo, 0);
	}

	/**
	 * Shared by first uploads, retries and the crop handler. progressPos is 0 for a fresh start
	 * and the record's saved action-task position on a retry.
	 */
	final void processVideo(VideoContentTask videoContentTask, VideoMetaData metaData, Post sendingPost, PostVideo postVideo, int progressPos) {
		VideoProcessControler.process(videoContentTask, new UserFeedsFragmentProcessCallback(this, metaData, sendingPost, postVideo),
				postVideo, sendingPost, progressPos);
	}

	/**
	 * Called by UserFeedsFragmentProcessCallback once the processed file, cover, size and duration
	 * are set on the placeholder.
	 */
	void uploadPost(Post sendingPost, PostVideo postVideo) {
		DataClient.publishPost(sendingPost, postVideo);
	}

	/**
	 * Runs on a worker and writes the generated id back into the record.
	 */
	static void insertVideoRecord(PostVideo video) {
		long id = DatabaseManager.getInstance().insertVideo(video);
		video.setId(id);
	}

	/**
	 * Builds an unsaved record from the task and stores its action tasks as Gson JSON; a null task
	 * gives null.
	 */
	private PostVideo createPostVideo(VideoContentTask videoContentTask) {
		PostVideo postVideo = null;
		if (videoContentTask != null) {
			postVideo = new PostVideo();
			postVideo.setTimestamp(System.currentTimeMillis());
			postVideo.setOriginVideoPath(videoContentTask.getInputPath());
			postVideo.setVideoRatioWH(videoContentTask.getAspectRatio());
			postVideo.setSampleSize(videoContentTask.getSampleSize());
			List<RecordActionLocationTask> tasks = videoContentTask.getRecordActionLocationTasks();
			String json = new Gson().toJson(tasks);
			postVideo.setRecordActionLocationTasks(json);
		}
		return postVideo;
	}

	/**
	 * Also added to PostManager, so a fragment created later restores this placeholder in
	 * initViews.
	 */
	private void addSendingPost(Post sendingPost) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			posts.add(0, sendingPost);
			PostManager.addPost(sendingPost);
			adapter.updateData(posts, postVideos, user);
			adapter.notifyDataSetChanged();
			//播放当前Item
			new Handler().post(() -> onPostInserted());
		}
	}

	final void onPostInserted() {
		playVisibleItem();
	}

	/**
	 * Own page only. Swaps the SENDING placeholder with the matching id for the server post,
	 * marked NORMAL, in the same slot. Then it adds one to the current user's post count and
	 * re-picks playback. Rows that are not placeholders are left as they are.
	 */
	public void onEventMainThread(PostSuccessCallbackEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			ListIterator<Post> postListIterator = posts.listIterator();
			if (posts == null) return;
			while (postListIterator.hasNext()) {
				Post entity = postListIterator.next();
				if (entity.getPostType() == Post.PostType.SENDING && entity.getId() == event.getSendPost().getId()) {
					// The index is read before the remove so that the real post goes back into the
					// same slot.
					int index = posts.indexOf(entity);
					postListIterator.remove();
					Post realPost = event.getPost();
					realPost.setPostType(Post.PostType.NORMAL);
					posts.add(index, realPost);
					GaiaApplication.getCurrentUser().setPostCount(GaiaApplication.getCurrentUser().getPostCount() + 1);
					adapter.updateData(posts, postVideos, user);
					adapter.notifyDataSetChanged();
					//播放当前View的视频
					new Handler().post(() -> onPostReplaced());
					break;
				}
			}
		}
	}

	final void onPostReplaced() {
		playVisibleItem();
	}

	/**
	 * Own page only. A record whose file no longer exists is deleted on a worker and then dropped
	 * from postVideos on the main looper.
	 */
	public void onEventMainThread(FileNotExistEvent<PostVideo> event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			Object object = event.getModel();
			if (object instanceof PostVideo) {
				ThreadPool.execute(() -> removeVideoAndNotify((PostVideo) object));
			}
		}
	}

	final void removeVideoAndNotify(PostVideo postVideo) {
		DatabaseManager.getInstance().deletePostVideo(postVideo);
		new Handler(Looper.getMainLooper()).post(() -> {
			postVideos.remove(postVideo);
			notifyFeedsChanged();
		});
	}

	final void notifyFeedsChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes the SENDING placeholder with the matching id and lists the event's record at the top
	 * of postVideos as a retry row; with no matching placeholder nothing changes.
	 */
	public void onEventMainThread(PostFailureCallbackEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId()) && posts != null) {
			Post failurePost = event.getPost();
			ListIterator<Post> postListIterator = posts.listIterator();
			while (postListIterator.hasNext()) {
				Post entity = postListIterator.next();
				//移除正在发送的Post
				if (entity.getPostType() == Post.PostType.SENDING && entity.getId().equals(failurePost.getId())) {
					postListIterator.remove();
					//保存视频
					postVideos.add(0, event.getPostVideo());
					//刷新UI
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Own page only. Rebuilds a placeholder whose id is the record id so later success and failure
	 * events match it, and moves the record from postVideos to the top of posts.
	 */
	public void onEventMainThread(PostRetryEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			final PostVideo postVideo = event.getPostVideo();
			//构建临时Post 用户占位
			Post sendingPost = new Post.Builder()
					.setType(Post.PostType.SENDING)
					.setCreateTime(System.currentTimeMillis())
					.setUser(GaiaApplication.getCurrentUser())
					.setId(String.valueOf(postVideo.getId()))
					.setCoverPath(VideoUtils.getCoverPath(postVideo.getOriginVideoPath()))
					.setVideoPath(postVideo.getOriginVideoPath())
					.setLocal(true)
					.build();
			sendingPost.setVideoRatioWH(postVideo.getVideoRatioWH());

			posts.add(0, sendingPost);
			PostManager.addPost(sendingPost);

			postVideos.remove(postVideo);
			adapter.notifyDataSetChanged();

			//已保存的视频改为失败状态
			if (PostVideo.State.values()[postVideo.getState()] == PostVideo.State.SAVED) {
				postVideo.setState(PostVideo.State.FAILED.ordinal());
				ThreadPool.execute(() -> updateVideoRecord(postVideo));
			}
			//根据处理状态决定重试的起点
			switch (event.getProcessState()) {
				case SUCCESS: {
					if (!TextUtils.isEmpty(postVideo.getCropVideoPath()))
						sendingPost.setVideoUrl(postVideo.getCropVideoPath());
					VideoContentTask videoContentTask = createVideoContentTask(postVideo, VideoContentTask.ProcessState.SUCCESS);
					final String videoMetaData = postVideo.getVideoMetaData();
					handler.postDelayed(() -> reportInitialProgress(videoMetaData, videoContentTask, postVideo, sendingPost), 200);
					break;
				}
				case PROGRESS:
					cropVideo(createVideoContentTask(postVideo, VideoContentTask.ProcessState.PROGRESS), sendingPost, postVideo);
					break;
			}
		}
	}

	static void updateVideoRecord(PostVideo postVideo) {
		DatabaseManager.getInstance().updateVideo(postVideo);
	}

	/**
	 * Metadata comes from the stored JSON if present, else from the output file. Progress is 10%
	 * plus the done share of a span of about 0.6. With 4 tasks and saved position 2: 0.6 × 2 / 4 =
	 * 0.3, so 0.4 is posted. With no tasks the full 0.6 counts, so 0.7 is posted.
	 */
	private void reportInitialProgress(String videoMetaData, VideoContentTask videoContentTask, PostVideo postVideo, Post sendingPost) {
		VideoMetaData metaData;
		if (!TextUtils.isEmpty(videoMetaData)) {
			metaData = new Gson().fromJson(videoMetaData, VideoMetaData.class);
		} else {
			metaData = VideoUtils.getMetadata(videoContentTask.getOutputPath());
		}

		int actionLocationTaskSize = videoContentTask.getRecordActionLocationTasks().size();
		int actionLocationTaskPosition = postVideo.getActionLocationTaskPosition();
		double progress = actionLocationTaskSize == 0 ? 0.6000000238418579 : 0.6000000238418579 * actionLocationTaskPosition / actionLocationTaskSize;
		double process = 0.10000000149011612 + progress;
		EventBus.getDefault().post(new PostProgressCallbackEvent(sendingPost, process));
		processVideo(videoContentTask, metaData, sendingPost, postVideo, postVideo.getActionLocationTaskPosition());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes other than 1 and 2 are ignored.
		switch (requestCode) {
			case 1:
				ActivityUtils.pickImageFromIntent(data, this);
				break;
			case 2:
				ActivityUtils.saveBitmapFromIntent(data);
				break;
		}
	}

	/**
	 * Rebuilds a task from a stored record. Gson fills each actionContent only as the declared
	 * ActionContent type, so restoreActionContents parses the same JSON again for the concrete
	 * subclasses.
	 */
	private static VideoContentTask createVideoContentTask(PostVideo postVideo, VideoContentTask.ProcessState state) {
		Type typeOfT = new UserFeedsFragmentRecordTaskListType().getType();
		String recordJson = postVideo.getRecordActionLocationTasks();
		List<RecordActionLocationTask> actionLocationTasks = new Gson().fromJson(recordJson, typeOfT);
		restoreActionContents(actionLocationTasks, recordJson);

		VideoMetaData videoMetaData = new Gson().fromJson(postVideo.getVideoMetaData(), VideoMetaData.class);
		return new VideoContentTask(postVideo.getOriginVideoPath(),
				actionLocationTasks,
				state,
				postVideo.getCropVideoPath(),
				postVideo.getVideoRatioWH(),
				videoMetaData,
				postVideo.getSampleSize());
	}

	/**
	 * The cropped file sits next to the input, with the part after the last dot replaced by
	 * cropFileSuffix, so the input path must contain a dot. When computeCropParams returns null,
	 * the input itself becomes the output and processing continues 200 ms later. Otherwise FFmpeg
	 * crops, and UserFeedsFragmentCropHandler continues from there.
	 */
	private void cropVideo(VideoContentTask videoContentTask, Post sendingPost, PostVideo postVideo) {
		final String croppedPath = videoContentTask.getInputPath().substring(0, videoContentTask.getInputPath().lastIndexOf(".")) + FileUtils.cropFileSuffix;
		final VideoUtils.CropParams cropParams = VideoUtils.computeCropParams(videoContentTask.getInputPath(), videoContentTask.getAspectRatio());
		if (cropParams == null) {
			videoContentTask.setOutputPath(videoContentTask.getInputPath());
			handler.postDelayed(() -> reportCropProgress(sendingPost, videoContentTask, postVideo), 200);
		} else {
			FFmpegUtils.cropVideo(videoContentTask.getInputPath(), croppedPath, cropParams,
					new UserFeedsFragmentCropHandler(this, videoContentTask, croppedPath, sendingPost, postVideo));
		}
	}

	private void reportCropProgress(Post sendingPost, VideoContentTask videoContentTask, PostVideo postVideo) {
		//裁剪完成 开始滤镜转码 进度10%
		EventBus.getDefault().post(new PostProgressCallbackEvent(sendingPost, 0.10000000149011612));
		processVideo(videoContentTask, videoContentTask.getMetaData(), sendingPost, postVideo, 0);
	}

	/**
	 * Entry i of the JSON array and of tasks describe the same task because both come from
	 * recordJson. Types outside the switch keep the content Gson already built.
	 */
	private static void restoreActionContents(List<RecordActionLocationTask> tasks, String recordJson) {
		JsonParser parse = new JsonParser();
		JsonArray array = parse.parse(recordJson).getAsJsonArray();
		for (int i = 0; i < array.size(); i++) {
			JsonObject objectContent = array.get(i).getAsJsonObject().getAsJsonObject("actionContent");
			ActionContent actionContent = tasks.get(i).getActionContent();
			switch (tasks.get(i).getActionContent().getActionType()) {
				case MUSIC:
					actionContent = new Gson().fromJson(objectContent, MusicContent.class);
					break;
				case SUBTITLE:
					actionContent = new Gson().fromJson(objectContent, SubtitleContent.class);
					break;
				case CHAT_BOX:
					actionContent = new Gson().fromJson(objectContent, ChatBoxContent.class);
					break;
				case VIDEO_TAG:
					actionContent = new Gson().fromJson(objectContent, VideoTagContent.class);
					break;
				case STICKER:
					actionContent = new Gson().fromJson(objectContent, StickerContent.class);
					break;
				case RUN_MAN:
					actionContent = new Gson().fromJson(objectContent, RunManContent.class);
					break;
				case FILTER:
					actionContent = new Gson().fromJson(objectContent, FilterContent.class);
					break;
				case MONTAGE:
					actionContent = new Gson().fromJson(objectContent, MontageContent.class);
					break;
			}
			tasks.get(i).setActionContent(actionContent);
		}
	}

	/**
	 * Own page only, on a worker. A pending record whose id equals a PostManager placeholder id is
	 * skipped, because it is already shown as a SENDING row; the rest join postVideos on the main
	 * looper. Long.parseLong needs every PostManager post id to be numeric, as placeholder ids
	 * are.
	 */
	private void loadPendingPosts() {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId()))
			ThreadPool.execute(() -> {
				final List<PostVideo> videos = DatabaseManager.getInstance().loadPendingVideos();
				if (videos.isEmpty()) return;
				final List<PostVideo> pending = new ArrayList<>();
				for (PostVideo video : videos) {
					boolean found = false;
					for (Post post : PostManager.getPosts()) {
						if (video.getId() == Long.parseLong(post.getId())) {
							found = true;
							break;
						}
					}
					if (!found)
						pending.add(video);
				}
				new Handler(Looper.getMainLooper()).post(() -> {
					postVideos.addAll(pending);
					refreshIfAttached();
				});
			});
	}

	/**
	 * The worker's result can arrive after the fragment is detached or being removed, and then
	 * nothing is refreshed.
	 */
	final void refreshIfAttached() {
		if (getActivity() != null && !isRemoving()) {
			adapter.notifyDataSetChanged();
			playVisibleItem();
		}
	}

	//播放位于屏幕中间的视频
	final void playVisibleItem() {
		// Picks the first attached FeedItemView that spans the midline. With the midline at 960, a
		// child at top 800 and 400 high covers 800 to 1200, so it is chosen. With no match the
		// current row stops. With the same view and post it restarts only if stopped; otherwise
		// the old row stops and the new one starts.
		if (getActivity() == null || tabPosition != 2) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int childCount = layoutManager.getChildCount();
		FeedItemView fitItemView = null;
		// Half the screen height: the vertical midline in screen coordinates, compared with each
		// child's on-screen top.
		int screenHeight = SystemUtils.getCompatScreenHeight() / 2;
		for (int i = 0; i < childCount; i++) {
			View child = layoutManager.getChildAt(i);
			if ((null != child) && (child instanceof FeedItemView)) {
				int[] location = new int[2];
				child.getLocationOnScreen(location);
				if (screenHeight >= location[1] && screenHeight <= (location[1] + child.getHeight())) {
					fitItemView = (FeedItemView) child;
					break;
				}
			}
		}
		if (null == fitItemView) {
			if (currentItemView != null) currentItemView.pausePlayback();
			currentItemView = null;
			currentPost = null;
		} else {
			if (null != currentItemView) {
				// A recycled view now bound to another post fails this check and is treated as a
				// new row.
				if (currentItemView == fitItemView && currentItemView.getPost() == currentPost) {
					if (!currentItemView.isVideoPlaying()) {
						startPlayback(fitItemView);
					}
					return;
				} else {
					currentItemView.pausePlayback();
					currentItemView = null;
					currentPost = null;
					startPlayback(fitItemView);
				}
			} else {
				startPlayback(fitItemView);
			}
		}
	}

	/**
	 * Plays when the tab is 2 and any of these holds: a cached file exists at cacheDir/md5/md5 of
	 * the video URL, Wi-Fi is on, or mobile data is on with isGprsPlay set. If none holds,
	 * currentItemView and currentPost keep their previous values.
	 */
	private void startPlayback(FeedItemView feedItemView) {
		String md5Path = MD5Utils.md5(feedItemView.getPost().getVideoUrl());
		final String url = FileUtils.cacheDir + "/" + md5Path;
		final String path = url + "/" + md5Path;
		//如果有缓存视频 无论何种网络都播放本地视频
		if ((new File(path).exists() ||
				NetworkUtils.isWifiConnected(getActivity()) ||
				NetworkUtils.isMobileConnected(getActivity()) && Config.isGprsPlay()) &&
				tabPosition == 2) {
			this.currentItemView = feedItemView;
			currentPost = feedItemView.getPost();
			currentItemView.loadVideo();
		}
	}

	//tab切换事件 防止切换时仍在播放 并在切换回来时跟随Tab播放视频
	public void onEventMainThread(TabPageSelectChangeEvent event) {
		tabPosition = event.getPosition();
		if (tabPosition != 2) {
			if (currentItemView != null) {
				currentItemView.pausePlayback();
				currentItemView = null;
				currentPost = null;
			}
		} else {
			new Handler().post(() -> onTabSelected());
		}
	}

	final void onTabSelected() {
		playVisibleItem();
	}

	//处理监听到的网络变化
	public void onEventMainThread(NetworkEvent networkEvent) {
		if (isResumed()) {
			if (Config.isGprsTipPlay()) {
				if (currentItemView != null) {
					currentItemView.pausePlayback();
					currentItemView = null;
					currentPost = null;
				}
				//刷新列表
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (tabPosition == 2) {
					new Handler().post(() -> onNetworkChanged());
				}
			} else if (NetworkUtils.isWifiConnected(getActivity())) {
				//切换至Wifi 刷新UI
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (tabPosition == 2) {
					new Handler().post(() -> onNetworkRestored());
				}
			}
		}
	}

	final void onNetworkChanged() {
		playVisibleItem();
	}

	final void onNetworkRestored() {
		playVisibleItem();
	}

	public void onEventMainThread(NetworkSelectEvent event) {
		if (isResumed()) {
			//流量设置播放开关改变 按需刷新UI
			if (adapter != null) adapter.notifyDataSetChanged();
			if (tabPosition == 2) {
				new Handler().post(() -> onNetworkSelected());
			}
		}
	}

	final void onNetworkSelected() {
		playVisibleItem();
	}

	public void onEventMainThread(OverlayProfileEvent event) {
		// Also read by onResume. A dismissal re-picks on the next loop turn; on another tab
		// playVisibleItem returns at once.
		overlaid = event.isOverlay();
		if (event.isOverlay()) {
			if (currentItemView != null) {
				currentItemView.pausePlayback();
				currentItemView = null;
				currentPost = null;
			}
		} else {
			new Handler().post(() -> onOverlayDismissed());
		}
	}

	final void onOverlayDismissed() {
		playVisibleItem();
	}

	/**
	 * Own page only. The record is stored as SAVED without uploading and is listed at the top of
	 * postVideos once inserted. For PROGRESS or SUCCESS with no output path, nothing is stored.
	 */
	public void onEventMainThread(SaveVideoEvent event) {
		if (user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
			VideoContentTask videoContentTask = event.getVideoContentTask();
			final PostVideo postVideo = createPostVideo(videoContentTask);
			postVideo.setState(PostVideo.State.SAVED.ordinal());
			//保存视频
			switch (videoContentTask.getProcessState()) {
				// the cut sheets may still run: the cropped output already exists
				case PROGRESS:
				case SUCCESS:
					if (!TextUtils.isEmpty(videoContentTask.getOutputPath())) {
						VideoMetaData metadata =
								VideoUtils.getMetadata(videoContentTask.getOutputPath());
						videoContentTask.setMetaData(metadata);
						postVideo.setCropVideoPath(videoContentTask.getOutputPath());
						postVideo.setVideoMetaData(new Gson().toJson(metadata));
						ThreadPool.execute(() -> saveVideoAndShow(postVideo));
					}
					break;
				case FAILURE:
					ThreadPool.execute(() -> saveVideoAndDisplay(postVideo));
					break;
			}

		}
	}

	/**
	 * Like saveVideoAndDisplay, this inserts on a worker and then adds the record on the main
	 * looper, so the row carries its database id before it is shown.
	 */
	private void saveVideoAndShow(final PostVideo postVideo) {
		long id = DatabaseManager.getInstance().insertVideo(postVideo);
		postVideo.setId(id);
		new Handler(Looper.getMainLooper()).post(() -> addVideoToTop(postVideo));
	}

	final void addVideoToTop(PostVideo postVideo) {
		postVideos.add(0, postVideo);
		adapter.notifyDataSetChanged();
	}

	private void saveVideoAndDisplay(final PostVideo postVideo) {
		long id = DatabaseManager.getInstance().insertVideo(postVideo);
		postVideo.setId(id);
		new Handler(Looper.getMainLooper()).post(() -> prependVideo(postVideo));
	}

	private void prependVideo(PostVideo postVideo) {
		postVideos.add(0, postVideo);
		adapter.notifyDataSetChanged();
	}
}
