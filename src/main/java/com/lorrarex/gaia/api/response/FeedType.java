/*
 * Feed entry kinds with integer codes: 1 is PostFeed and 2 is ContactsFeed.
 */
package com.lorrarex.gaia.api.response;

public enum FeedType {
    PostFeed(1),
    ContactsFeed(2);

    private int value = 0;

    private FeedType(int value){
        this.value = value;
    }

    /**
     * Any other code, including 0, yields null rather than an exception.
     */
    public static FeedType valueOf(int value) {
        switch (value) {
            case 1:
                return PostFeed;
            case 2:
                return ContactsFeed;
            default:
                return null;
        }
    }

    public int getValue(){
        return this.value;
    }
}
