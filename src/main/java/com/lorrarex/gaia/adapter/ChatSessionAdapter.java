/*
 * Shows a list of ChatSession entries with one ChatSessionView per row. Every row has the same
 * view type, so onCreateViewHolder always builds a new ChatSessionView, and onBindViewHolder
 * resets it and fills it from the session at that position.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrarex.gaia.api.response.ChatSession;
import com.lorrarex.gaia.customview.ChatSessionView;

import java.util.List;

public class ChatSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ChatSession> sessions;

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ChatSessionViewHolder.
        ChatSessionView chatSessionView = ((ChatSessionViewHolder) holder).chatSessionView;
        // reset any swipe offset left over from a recycled view
        chatSessionView.getChildAt(1).setTranslationX(0);
        // The row itself is also moved back to its resting position, along with its second child,
        // before the new session is set.
        chatSessionView.setTranslationX(0);
        chatSessionView.setChatSession(sessions.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatSessionViewHolder(new ChatSessionView(context));
    }

    public ChatSessionAdapter(Context context, List<ChatSession> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    private static class ChatSessionViewHolder extends RecyclerView.ViewHolder {
        public ChatSessionView chatSessionView;

        public ChatSessionViewHolder(ChatSessionView chatSessionView) {
            super(chatSessionView);
            this.chatSessionView = chatSessionView;
        }
    }
}
