/*
 * Push payload with fields m, post and t matched to same-named JSON keys. Here post is a String,
 * not a Post.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class PushComment implements Serializable {

    private static final long serialVersionUID = -3583570309854592482L;

    private String m;
    private String post;
    private int t;

    public String getM() {
        return m;
    }

    public String getPost() {
        return post;
    }

    public int getT() {
        return t;
    }
}
