package com.lorrarex.gaia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollow;
import com.lorrarex.gaia.db.greendao.Contact;
import com.lorrarex.gaia.db.greendao.DaoMaster;
import com.lorrarex.gaia.db.greendao.DaoSession;
import com.lorrarex.gaia.db.greendao.LocalPost;
import com.lorrarex.gaia.db.greendao.LocalUser;
import com.lorrarex.gaia.db.greendao.NextCursor;
import com.lorrarex.gaia.db.greendao.NextCursorDao;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.db.greendao.PostVideoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database. Cached feeds are kept per type: LOCAL_POST holds each post once (as
 * JSON, plus its like state), POST_LIST holds which posts each type's list shows, in order, and
 * NEXT_CURSOR the type's paging cursor. Authors are kept in LOCAL_USER, drafts in POST_VIDEO.
 */
public class DatabaseManager
{
	public static final int			DISCOVER_TYPE	= 1;
	public static final int			FEEDS_TYPE		= 2;
	public static final int			FAVORITES_TYPE	= 3;
	public static final int			USER_VIDEO_FEED	= 4;
	public static final int			KEY_FEEDS		= 5;

	/** Posts per cached page: the count every feed request asks the server for. */
	private static final int		PAGE_SIZE		= 10;

	private static DatabaseManager	instance;

	private final SQLiteDatabase	db;
	private final DaoSession		session;
	private final Gson				gson			= new Gson();

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null) instance = new DatabaseManager(GaiaApplication.getInstance());
		return instance;
	}

	private DatabaseManager(Context context)
	{
		db = new DaoMaster.DevOpenHelper(context, "gaia.db", null).getWritableDatabase();
		// Rows keep their insertion order in ROWID, which is the order of the list.
		db.execSQL("CREATE TABLE IF NOT EXISTS POST_LIST (TYPE INTEGER, POST_ID TEXT)");
		session = new DaoMaster(db).newSession();
	}

	public String loadCursor(int type)
	{
		NextCursor cursor = session.getNextCursorDao().queryBuilder().where(NextCursorDao.Properties.Type.eq(type)).unique();
		return cursor == null ? null : cursor.getNextCursor();
	}

	public void saveCursor(String cursor, int type)
	{
		// TYPE is UNIQUE, so this replaces the type's previous cursor.
		session.getNextCursorDao().insertOrReplace(new NextCursor(type, cursor));
	}

	/** Stores the post and its like state under its id, and returns the same post. */
	public Post savePost(Post post)
	{
		session.getLocalPostDao().insertOrReplace(new LocalPost(post.getId(), gson.toJson(post), post.getUser().getId(),
				post.getCreateTime(), post.isFaved(), post.getLikeCount()));
		return post;
	}

	/** Appends the posts, already stored by savePost, to the end of the type's list. */
	public void savePostList(List<Post> posts, int type)
	{
		for (Post post : posts)
			db.execSQL("INSERT INTO POST_LIST (TYPE, POST_ID) VALUES (?, ?)", new Object[] { type, post.getId() });
	}

	public void clearPosts(int type)
	{
		db.execSQL("DELETE FROM POST_LIST WHERE TYPE = ?", new Object[] { type });
	}

	/** The page of the type's list that starts offset posts in. */
	public List<Post> loadPosts(int type, int offset)
	{
		return toPosts(session.getLocalPostDao().queryRaw(" JOIN POST_LIST L ON L.POST_ID = T.ID WHERE L.TYPE = ? ORDER BY L.ROWID LIMIT "
				+ PAGE_SIZE + " OFFSET ?", String.valueOf(type), String.valueOf(offset)));
	}

	/** A page of the user's cached posts, newest first, from whichever lists hold them. */
	public List<Post> getUserPosts(String userId, int offset)
	{
		return toPosts(session.getLocalPostDao().queryRaw(" WHERE T.USER_ID = ? AND T.ID IN (SELECT POST_ID FROM POST_LIST) ORDER BY T.CREATE_TIME DESC LIMIT "
				+ PAGE_SIZE + " OFFSET ?", userId, String.valueOf(offset)));
	}

	/** Posts as cached, with the like state and the author as last stored. */
	private List<Post> toPosts(List<LocalPost> localPosts)
	{
		List<Post> posts = new ArrayList<>();
		for (LocalPost localPost : localPosts)
		{
			Post post = gson.fromJson(localPost.getJson(), Post.class);
			post.setIsFaved(localPost.getIsFaved());
			post.setLikeCount(localPost.getLikeCount());
			// LocalUser's fields carry the names of User's JSON keys.
			LocalUser user = session.getLocalUserDao().load(localPost.getUserId());
			if (user != null) post.setUser(gson.fromJson(gson.toJsonTree(user), User.class));
			posts.add(post);
		}
		return posts;
	}

	/** Stores the user as last seen, keyed by the user id, with the post it came with. */
	public void saveUser(User user, String postId)
	{
		session.getLocalUserDao().insertOrReplace(new LocalUser(user.getAvatarUrl(), user.getName(), user.getId(), user.getFollowerCount(),
				user.getFollowedCount(), user.getFavoriteCount(), user.isFollowing(), user.isFollowed(), user.getPostCount(), user.isBlock(), postId));
	}

	public LocalPost getLocalPost(String postId)
	{
		return session.getLocalPostDao().load(postId);
	}

	public void updateLocalPost(LocalPost localPost)
	{
		session.getLocalPostDao().update(localPost);
	}

	/** Returns the new row id. */
	public long insertVideo(PostVideo video)
	{
		return session.getPostVideoDao().insert(video);
	}

	public void updateVideo(PostVideo video)
	{
		session.getPostVideoDao().update(video);
	}

	public void deletePostVideo(PostVideo video)
	{
		session.getPostVideoDao().delete(video);
	}

	/** Drafts that failed to post or were saved without posting, newest first. */
	public List<PostVideo> loadPendingVideos()
	{
		return session.getPostVideoDao().queryBuilder()
				.where(PostVideoDao.Properties.State.in(PostVideo.State.FAILED.ordinal(), PostVideo.State.SAVED.ordinal()))
				.orderDesc(PostVideoDao.Properties.Id).list();
	}

	/** Replaces the stored phone book with these contacts. */
	public void saveContacts(List<Contact> contacts)
	{
		session.getContactDao().deleteAll();
		session.getContactDao().insertInTx(contacts);
	}

	public List<Contact> loadContacts()
	{
		return session.getContactDao().loadAll();
	}

	/** Stores the followed user's state; returns the same follow. */
	public UserFollow saveUserFollow(UserFollow userFollow)
	{
		saveUser(userFollow.getUser(), null);
		return userFollow;
	}

	public List<UserFollow> saveUserFollows(List<UserFollow> userFollows)
	{
		for (UserFollow userFollow : userFollows)
			saveUserFollow(userFollow);
		return userFollows;
	}
}
