/*
 * Wraps the JSON "list" array of follow records, and inherits its remaining response fields from
 * ObjectCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserFollows extends ObjectCursorListResponse implements Serializable {

  @SerializedName(value = "list")
  private List<UserFollow> userFollowList;

  /**
   * Keeps the given list reference as it is; the list is not copied.
   */
  public UserFollows(List<UserFollow> userFollowListHolder) {
    this.userFollowList = userFollowListHolder;
  }

  public List<UserFollow> getUserFollowList() {

    return userFollowList;

  }
}
