/*
 * Lists PostMsg entries as PostMsgItemView rows, optionally followed by one footer row built from
 * notification_footer_view when showFooter is set. Tapping a message plays a click sound and asks
 * DataClient to delete the message for that message's post. It then opens VideoDetailActivity with
 * the post under the "feed" extra. When the server call succeeds, a DeleteMessageEvent for the
 * message is posted on the default EventBus; the adapter itself never removes anything from
 * messages.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.PostMsg;
import com.lorrarex.gaia.customview.PostMsgItemView;
import com.lorrarex.gaia.event.DeleteMessageEvent;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_POSTMSG = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Off by default. When on, getItemCount adds one row and getItemViewType makes that last row
     * the footer.
     */
    private boolean showFooter = false;

    private Context context;
    List<PostMsg> messages;

    public PostMsgAdapter(Context context, List<PostMsg> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * No change notification is sent here.
     */
    public void setShowFooter(boolean show) {
        showFooter = show;
    }

    @Override
    public int getItemCount() {
        return showFooter ? messages.size() + 1 : messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            // The listener captures the position this holder was bound at, and onItemClick indexes
            // messages with it.
            case TYPE_POSTMSG:
                ((PostMsgViewHolder) holder).postMsgView.setPostMsg(messages.get(position));
                ((PostMsgViewHolder) holder).postMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(position, view);
                    }
                });
                break;
            case TYPE_FOOTER:
                break;
        }
    }

    /**
     * The Retrofit delete call is asynchronous, so the detail activity starts without waiting for
     * it; the failure callback does nothing.
     */
    private void onItemClick(final int position, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);

        // Footer rows never get this listener, so a bound message row's position is below
        // messages.size().
        if (position < messages.size()) {
            final PostMsg message = messages.get(position);
            DataClient.service.deletePostMessage(message.getPost().getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // Names the message that was tapped, read at tap time.
                    EventBus.getDefault().post(new DeleteMessageEvent(message));
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        // The post goes under the "feed" key and is read from messages again at the same index.
        context.startActivity(new Intent(context, VideoDetailActivity.class)
                .putExtra("feed", messages.get(position).getPost()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_POSTMSG:
                PostMsgItemView postMsgItemView = new PostMsgItemView(context);
                return new PostMsgViewHolder(postMsgItemView);
            case TYPE_FOOTER:
                // Inflated with attachToRoot false because RecyclerView attaches row views itself.
                View footerMsg = LayoutInflater.from(context).inflate(R.layout.notification_footer_view, viewGroup, false);
                TextView textView = ButterKnife.findById(footerMsg, R.id.load_more_name);
                // The footer's load_more_name text uses the shared typeface from FontsUtils.
                textView.setTypeface(FontsUtils.getTextTypeface());
                footerMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFooterClick(view);
                    }
                });
                return new PostMsgFooterViewHolder(footerMsg);
        }

        return null;
    }

    /**
     * The body is empty, so a footer tap has no effect here.
     */
    private static void onFooterClick(View view) {

    }

    @Override
    public int getItemViewType(int position) {
        // Example: 4 messages with showFooter on give a count of 5, so position 4 is the footer
        // and positions 0 to 3 are messages.
        return showFooter && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_POSTMSG;
    }

    private static class PostMsgViewHolder extends RecyclerView.ViewHolder {

        public PostMsgItemView postMsgView;

        public PostMsgViewHolder(PostMsgItemView postMsgItemView) {
            super(postMsgItemView);
            this.postMsgView = postMsgItemView;
        }
    }

    private static class PostMsgFooterViewHolder extends RecyclerView.ViewHolder {
        public View footerView;

        public PostMsgFooterViewHolder(View footerView) {
            super(footerView);
            this.footerView = footerView;
        }
    }
}
