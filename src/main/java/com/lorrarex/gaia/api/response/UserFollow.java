/*
 * Holds one follow record as Gson maps it from JSON: a user, a creation time, an unread flag and a
 * mobile string, read back through getters only since nothing sets them after construction.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserFollow implements Serializable {

  @SerializedName(value = "user")
  private User user;
  @SerializedName(value = "createTime")
  private long createTime;
  @SerializedName(value = "unread")
  private boolean unread;
  @SerializedName(value = "mobile")
  private String mobile;

  public UserFollow(User user, long createTime, boolean unread, String mobile) {
    this.user = user;
    this.createTime = createTime;
    this.unread = unread;
    this.mobile = mobile;
  }

  /**
   * Sets only the user, so createTime stays 0, unread stays false and mobile stays null.
   */
  public UserFollow(User user) {
    this.user = user;
  }

  public User  getUser() {

    return user;

  }

  public long  getCreateTime() {

    return createTime;

  }

  public boolean  isUnread() {

    return unread;

  }

  public String  getMobile() {

    return mobile;

  }
}
