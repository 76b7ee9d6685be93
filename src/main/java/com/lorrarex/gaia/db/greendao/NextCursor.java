/*
 * Pairs an integer type with a cursor string, both set only by the constructor, otherwise null.
 */
package com.lorrarex.gaia.db.greendao;

public class NextCursor
{
	private Integer	type;
	private String	nextCursor;

	public NextCursor()
	{
	}

	public NextCursor(Integer type, String nextCursor)
	{
		this.type = type;
		this.nextCursor = nextCursor;
	}

	public Integer getType()
	{
		return type;
	}

	public String getNextCursor()
	{
		return nextCursor;
	}
}
