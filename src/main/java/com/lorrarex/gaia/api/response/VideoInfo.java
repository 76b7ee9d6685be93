/*
 * Plain mutable holder for a title and a URL.
 */
package com.lorrarex.gaia.api.response;

public class VideoInfo {

  /**
   * These fields are package-private, so classes in this package can also set them directly.
   */
  String title;
  String url;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

}
