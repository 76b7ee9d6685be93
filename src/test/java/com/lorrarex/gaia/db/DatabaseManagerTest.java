/*
 * Robolectric tests of the DatabaseManager singleton. The first test caches a feed by type and
 * pages it back by offset, along with its cursor, the users of its posts and a like saved on a
 * local post, and then clears one type while another survives. The second test inserts, updates
 * and deletes PostVideo rows and reads back the pending list.
 */
package com.lorrarex.gaia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.db.greendao.LocalPost;
import com.lorrarex.gaia.db.greendao.PostVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest
{
	private static Post post(String id, String userId, long createTime)
	{
		// Gson fills only the id, createTime, a likeCount of 1 and the user's id from the JSON
		// text.
		return new Gson().fromJson("{\"id\":\"" + id + "\",\"createTime\":" + createTime + ",\"likeCount\":1,\"user\":{\"id\":\"" + userId + "\"}}", Post.class);
	}

	/** A feed is stored as the fragments store it, then paged back by offset, apart from another type. */
	@Test
	public void feedPagesReloadByTypeAndOffset()
	{
		DatabaseManager db = DatabaseManager.getInstance();
		List<Post> feeds = new ArrayList<>();
		// Twelve posts, f0 to f11, whose createTime equals their index.
		for (int i = 0; i < 12; i++)
			feeds.add(post("f" + i, "u1", i));
		// Each post is saved on its own, then listed under FEEDS_TYPE, then linked to its user by
		// post id.
		for (Post post : feeds)
			db.savePost(post);
		db.savePostList(feeds, DatabaseManager.FEEDS_TYPE);
		for (Post post : feeds)
			db.saveUser(post.getUser(), post.getId());
		db.saveCursor("next-2", DatabaseManager.FEEDS_TYPE);
		List<Post> discover = new ArrayList<>();
		// savePost returns the post, so it can go straight into the discover list.
		discover.add(db.savePost(post("d0", "u2", 0)));
		db.savePostList(discover, DatabaseManager.DISCOVER_TYPE);

		List<Post> page1 = db.loadPosts(DatabaseManager.FEEDS_TYPE, 0);
		// An offset of 0 returns 10 posts oldest first, and an offset of 10 returns the last 2,
		// ending with f11.
		assertEquals(10, page1.size());
		assertEquals("f0", page1.get(0).getId());
		assertEquals("u1", page1.get(0).getUser().getId());
		List<Post> page2 = db.loadPosts(DatabaseManager.FEEDS_TYPE, page1.size());
		assertEquals(2, page2.size());
		assertEquals("f11", page2.get(1).getId());
		assertEquals("next-2", db.loadCursor(DatabaseManager.FEEDS_TYPE));
		// getUserPosts returns u1's posts newest first, so f11 leads.
		assertEquals("f11", db.getUserPosts("u1", 0).get(0).getId());

		// A like saved from the detail page shows on the cached post.
		LocalPost localPost = db.getLocalPost("f3");
		localPost.setIsFaved(true);
		localPost.setLikeCount(2);
		db.updateLocalPost(localPost);
		// An offset of 3 starts the page at f3, which now reads as faved.
		assertTrue(db.loadPosts(DatabaseManager.FEEDS_TYPE, 3).get(0).isFaved());

		db.clearPosts(DatabaseManager.FEEDS_TYPE);
		assertTrue(db.loadPosts(DatabaseManager.FEEDS_TYPE, 0).isEmpty());
		assertEquals("d0", db.loadPosts(DatabaseManager.DISCOVER_TYPE, 0).get(0).getId());
		// No cursor was ever saved for DISCOVER_TYPE, so loadCursor returns null.
		assertEquals(null, db.loadCursor(DatabaseManager.DISCOVER_TYPE));
	}

	@Test
	public void postVideoRoundTrip()
	{
		DatabaseManager db = DatabaseManager.getInstance();
		PostVideo failed = new PostVideo();
		failed.setState(PostVideo.State.FAILED.ordinal());
		PostVideo saved = new PostVideo();
		saved.setState(PostVideo.State.SAVED.ordinal());
		long failedId = db.insertVideo(failed);
		long savedId = db.insertVideo(saved);
		// Row ids grow with each insert.
		assertTrue(savedId > failedId);

		saved.setCropVideoPath("/v/out.mp4");
		db.updateVideo(saved);
		List<PostVideo> pending = db.loadPendingVideos();
		// Both the FAILED and the SAVED video count as pending, and the later insert comes first.
		assertEquals(2, pending.size());
		assertEquals(savedId, (long) pending.get(0).getId());
		assertEquals("/v/out.mp4", pending.get(0).getCropVideoPath());

		db.deletePostVideo(saved);
		pending = db.loadPendingVideos();
		assertEquals(1, pending.size());
		assertEquals(failedId, (long) pending.get(0).getId());
	}
}
