/*
 * Feeds a RecyclerView with chat text messages, picking one of two row views by whether each
 * TextChatMsg is the user's own. getItemViewType picks the type, and onCreateViewHolder builds a
 * ChatMsgView or MyChatMsgView holder for that type. onBindViewHolder then passes the message, the
 * chat id and the previous message's create time to that view. The message list is stored as
 * passed, and setMessages swaps it and rebinds every row.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.customview.ChatMsgView;
import com.lorrarex.gaia.customview.MyChatMsgView;

import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHAT_MSG_TEXT_TYPE = 0;
    private static final int MY_CHAT_MSG_TEXT_TYPE = 1;

    private String chatId;
    private Context context;
    private List<TextChatMsg> messages;

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row gets the create time of the message just above it, so a row's binding depends
        // on its neighbour. Position 2 receives messages.get(1).getCreateTime(), and position 0
        // receives 0 because there is no earlier message.
        long previousMessageTime = position > 0 ? messages.get(position - 1).getCreateTime() : 0;
        // The holder's view type matches the holder class that onCreateViewHolder built for it, so
        // the casts below line up.
        switch (holder.getItemViewType()) {
            case CHAT_MSG_TEXT_TYPE:
                ((ChatMsgViewHolder) holder).chatMsgView.bindMessage(chatId, messages.get(position),
                        previousMessageTime);
                break;
            case MY_CHAT_MSG_TEXT_TYPE:
                ((MyChatMsgViewHolder) holder).myChatMsgView.bindMessage(chatId,
                        messages.get(position), previousMessageTime);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case CHAT_MSG_TEXT_TYPE:
                viewHolder = new ChatMsgViewHolder(new ChatMsgView(context));
                break;
            case MY_CHAT_MSG_TEXT_TYPE:
                viewHolder = new MyChatMsgViewHolder(new MyChatMsgView(context));
                break;
            default:
                break;
        }
        // Returns null for any view type other than the two constants, but getItemViewType only
        // ever produces those two.
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isMine() ? MY_CHAT_MSG_TEXT_TYPE : CHAT_MSG_TEXT_TYPE;
    }

    public ChatMsgAdapter(Context context, List<TextChatMsg> messages, String chatId) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
    }

    public void setMessages(List<TextChatMsg> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    private static class ChatMsgViewHolder extends RecyclerView.ViewHolder {
        public ChatMsgView chatMsgView;

        public ChatMsgViewHolder(ChatMsgView chatMsgView) {
            super(chatMsgView);
            this.chatMsgView = chatMsgView;
        }
    }

    private static class MyChatMsgViewHolder extends RecyclerView.ViewHolder {
        public MyChatMsgView myChatMsgView;

        public MyChatMsgViewHolder(MyChatMsgView myChatMsgView) {
            super(myChatMsgView);
            this.myChatMsgView = myChatMsgView;
        }
    }
}
