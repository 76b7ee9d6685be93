package com.lorrarex.gaia.db.greendao;

/**
 * Row of CONTACT: one phone-book entry. id stays null until the entity is inserted.
 */
public class Contact
{
	private Long	id;
	private String	name;
	private String	phone;

	public Contact()
	{
	}

	public Contact(Long id)
	{
		this.id = id;
	}

	public Contact(Long id, String name, String phone)
	{
		this.id = id;
		this.name = name;
		this.phone = phone;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}
}
