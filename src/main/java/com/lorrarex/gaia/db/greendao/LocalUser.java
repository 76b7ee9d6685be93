/*
 * Holds one cached user: avatar, name, follower, followed, fav and post counts, the follow state
 * in both directions, a block flag and postId. Every field is a wrapper type, so null means the
 * value was never set, not zero or false.
 */
package com.lorrarex.gaia.db.greendao;

/**
 * Row of LOCAL_USER: a user as last seen, keyed by the user's own id. postId is the post the user
 * was last stored with.
 */
public class LocalUser
{
	private String	avatarUrl;
	private String	name;
	private String	id;
	private Integer	followerCount;
	private Integer	followedCount;
	private Integer	favCount;
	private Boolean	isFollowing;
	private Boolean	isFollowed;
	private Integer	postCount;
	private Boolean	block;
	private String	postId;

	public LocalUser()
	{
	}

	/**
	 * Only the id is set; every other field stays null until its setter runs.
	 */
	public LocalUser(String id)
	{
		this.id = id;
	}

	/**
	 * The parameter order puts id third, after avatarUrl and name, so a positional call that swaps
	 * id and name stores the name where the key belongs.
	 */
	public LocalUser(String avatarUrl, String name, String id, Integer followerCount, Integer followedCount, Integer favCount, Boolean isFollowing, Boolean isFollowed, Integer postCount, Boolean block, String postId)
	{
		this.avatarUrl = avatarUrl;
		this.name = name;
		this.id = id;
		this.followerCount = followerCount;
		this.followedCount = followedCount;
		this.favCount = favCount;
		this.isFollowing = isFollowing;
		this.isFollowed = isFollowed;
		this.postCount = postCount;
		this.block = block;
		this.postId = postId;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public Integer getFollowerCount()
	{
		return followerCount;
	}

	public void setFollowerCount(Integer followerCount)
	{
		this.followerCount = followerCount;
	}

	public Integer getFollowedCount()
	{
		return followedCount;
	}

	public void setFollowedCount(Integer followedCount)
	{
		this.followedCount = followedCount;
	}

	public Integer getFavCount()
	{
		return favCount;
	}

	public void setFavCount(Integer favCount)
	{
		this.favCount = favCount;
	}

	/**
	 * The getters for isFollowing and isFollowed drop the get prefix, unlike getBlock. A caller
	 * that unboxes their result gets a NullPointerException when the value was never set.
	 */
	public Boolean isFollowing()
	{
		return isFollowing;
	}

	public void setIsFollowing(Boolean isFollowing)
	{
		this.isFollowing = isFollowing;
	}

	public Boolean isFollowed()
	{
		return isFollowed;
	}

	public void setIsFollowed(Boolean isFollowed)
	{
		this.isFollowed = isFollowed;
	}

	public Integer getPostCount()
	{
		return postCount;
	}

	public void setPostCount(Integer postCount)
	{
		this.postCount = postCount;
	}

	public Boolean getBlock()
	{
		return block;
	}

	public void setBlock(Boolean block)
	{
		this.block = block;
	}

	public String getPostId()
	{
		return postId;
	}

	public void setPostId(String postId)
	{
		this.postId = postId;
	}
}
