/*
 * Lays out a comment list under a single header row. Adapter position 0 is a
 * VideoDetailCommentHeaderView showing the post, its likers and the history-loading state. Each
 * later position p shows comments.get(p - 1) in a CommentView or MyCommentView, chosen by isMine.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that one-slot offset, so
 * they must change together. setComments replaces the list and the loading flag and rebinds
 * everything, while setVideoLikers only stores the likers for the header's next bind.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.Comment;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.Users;
import com.lorrarex.gaia.customview.CommentView;
import com.lorrarex.gaia.customview.MyCommentView;
import com.lorrarex.gaia.customview.VideoDetailCommentHeaderView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COMMENT_TEXT_TYPE = 0;
    private static final int MY_COMMENT_TEXT_TYPE = 1;
    private static final int COMMENT_VIDEO_HEADER = 2;

    private Context context;
    private List<Comment> comments;
    private Post post;
    private Users videoLikers;
    private boolean loadingHistory = false;

    @Override
    public int getItemCount() {
        // One extra slot holds the header: 3 comments give 4 rows, and an empty list still gives
        // the header on its own.
        return comments.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentView commentView = null;
        switch (holder.getItemViewType()) {
            case COMMENT_TEXT_TYPE:
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                commentViewHolder.commentView.setComment(comments.get(position - 1));
                commentView = commentViewHolder.commentView;
                break;
            case MY_COMMENT_TEXT_TYPE:
                MyCommentViewHolder myCommentViewHolder = ((MyCommentViewHolder) holder);
                myCommentViewHolder.myCommentView.setComment(comments.get(position - 1));
                commentView = myCommentViewHolder.myCommentView;
                break;
            case COMMENT_VIDEO_HEADER:
                VideoDetailCommentHeaderView headerView =
                        (VideoDetailCommentHeaderView) holder.itemView;
                if (post != null) headerView.setPost(post);
                // Likers are passed to the header only when the list is present and non-empty, so
                // the header is never handed an empty likers list.
                if (videoLikers != null && !videoLikers.getUserList().isEmpty()) {
                    headerView.setVideoLikers(videoLikers);
                }
                headerView.setLoadHistoryState(loadingHistory);
                break;
            default:
                break;
        }
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Every non-header row gets a new full-width, wrap-height LayoutParams with the
        // comment_item_mt top margin. Position 0 is always the header, so commentView has been set
        // whenever this branch runs.
        if (position != 0) {
            layoutParams.topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.comment_item_mt);
            commentView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case COMMENT_TEXT_TYPE:
                viewHolder = new CommentViewHolder(new CommentView(context));
                break;
            case MY_COMMENT_TEXT_TYPE:
                viewHolder = new MyCommentViewHolder(new MyCommentView(context));
                break;
            case COMMENT_VIDEO_HEADER:
                // The header needs no fields of its own, so a plain anonymous holder wraps it, and
                // onBindViewHolder reads it back through itemView.
                viewHolder = new RecyclerView.ViewHolder(
                        new VideoDetailCommentHeaderView(context)) {
                };
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return COMMENT_VIDEO_HEADER;
        // The index is shifted by one to skip the header, and comments by the current user get the
        // MY_COMMENT_TEXT_TYPE row.
        return !comments.get(position - 1).isMine()
                ? COMMENT_TEXT_TYPE : MY_COMMENT_TEXT_TYPE;
    }

    public void setVideoLikers(Users videoLikers) {
        // No notify call is made here; the likers reach the header the next time it is bound, for
        // example after setComments.
        this.videoLikers = videoLikers;
    }

    public CommentsAdapter(Context context, Post post, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.post = post;
    }

    public void setComments(List<Comment> comments, boolean loadingHistory) {
        this.comments = comments;
        this.loadingHistory = loadingHistory;
        notifyDataSetChanged();
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentView commentView;

        public CommentViewHolder(CommentView commentView) {
            super(commentView);
            this.commentView = commentView;
        }
    }

    private static class MyCommentViewHolder extends RecyclerView.ViewHolder {
        public MyCommentView myCommentView;

        public MyCommentViewHolder(MyCommentView myCommentView) {
            super(myCommentView);
            this.myCommentView = myCommentView;
        }
    }
}
