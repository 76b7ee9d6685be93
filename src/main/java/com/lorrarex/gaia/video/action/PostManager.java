package com.lorrarex.gaia.video.action;

import com.lorrarex.gaia.api.response.Post;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The posts being sent, kept so a rebuilt own feed can show their placeholders again. Read from
 * worker threads too, hence the copy-on-write list.
 */
public class PostManager {

    private static final List<Post> posts = new CopyOnWriteArrayList<>();

    public static List<Post> getPosts() {
        return posts;
    }

    public static void addPost(Post post) {
        posts.add(post);
    }

    public static void removePost(Post post) {
        posts.remove(post);
    }
}
