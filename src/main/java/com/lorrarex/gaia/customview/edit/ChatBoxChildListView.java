/*
 * Lays out the children of a chat-box group as tappable item views in one or two horizontal rows
 * and keeps at most one of them selected, posting each selection to the default EventBus. initView
 * builds the rows once from the current task's aspect ratio. setChatBoxGroup rebuilds the items,
 * and each rebuild or click goes through setChatBoxChildItemViewStatus, which marks one index
 * selected and posts a SelectChatBoxEvent for its child. itemViews holds the items in group order
 * and is the index space that selection uses.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.SelectChatBoxEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxGroup;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatBoxChildListView extends LinearLayout {

    public ChatBoxChildListView(Context context) {
        super(context);
        initView();
    }

    public ChatBoxChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatBoxChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * secondRow is added first and so sits on top; firstRow, created only when the ratio exceeds
     * 1, sits below it and is null otherwise.
     */
    private LinearLayout secondRow;
    private LinearLayout firstRow;
    /**
     * Holds the task's aspect ratio despite its name; a value above 1 selects the two-row layout
     * both here and in setChatBoxGroup.
     */
    private float density;
    /**
     * Items in group order across both rows, so an index here equals the child's index in the
     * group.
     */
    private List<ChatBoxChildItemView> itemViews = new ArrayList<>();

    private void initView() {
        density = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        setOrientation(VERTICAL);
        secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(HORIZONTAL);
        addView(secondRow);
        // a second row is only added when the ratio exceeds 1
        if (density > 1) {
            firstRow = new LinearLayout(getContext());
            firstRow.setOrientation(HORIZONTAL);
            // Full width, with a top margin from action_child_ml that separates it from the row
            // above.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.action_child_ml);
            firstRow.setLayoutParams(layoutParams);
            addView(firstRow);
        }
    }

    public void setChatBoxGroup(ChatBoxGroup chatBoxGroup) {
        final List<ChatBoxChild> chatBoxChildren;
        // Old items are removed from the rows and from the list before rebuilding, so repeated
        // calls don't pile up views.
        secondRow.removeAllViews();
        itemViews.clear();
        chatBoxChildren = chatBoxGroup.getChatBoxChildren();
        // Same test as in initView, so firstRow is non-null in this branch.
        if (density > 1) {
            firstRow.removeAllViews();
            for (int i = 0; i < chatBoxChildren.size(); i++) {
                ChatBoxChild child = chatBoxChildren.get(i);
                final ChatBoxChildItemView itemView = new ChatBoxChildItemView(getContext());
                itemView.setChatBoxChild(child);
                // The lambda captures the final itemView so the click handler can find this item's
                // index.
                itemView.setOnClickListener(v -> onPairedItemClick(itemView, v));
                itemViews.add(itemView);
                // Even indices go to the upper row and odd ones to the lower: five children place
                // 0, 2 and 4 above and 1 and 3 below, while itemViews keeps 0 to 4 in order.
                if (i % 2 == 0) {
                    secondRow.addView(itemView);
                } else {
                    firstRow.addView(itemView);
                }
            }
            // Index 0 is selected after each rebuild, which posts an event for the first child;
            // with no children, nothing is selected or posted.
            setChatBoxChildItemViewStatus(0);
        } else {
            for (int i = 0; i < chatBoxChildren.size(); i++) {
                ChatBoxChild child = chatBoxChildren.get(i);
                final ChatBoxChildItemView itemView = new ChatBoxChildItemView(getContext());
                itemView.setChatBoxChild(child);
                itemView.setOnClickListener(v -> onSingleItemClick(itemView, v));
                itemViews.add(itemView);
                secondRow.addView(itemView);
            }
            setChatBoxChildItemViewStatus(0);
        }
    }

    final void onPairedItemClick(ChatBoxChildItemView itemView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // indexOf gives the item's position in itemViews, which follows group order whichever row
        // the view sits in.
        setChatBoxChildItemViewStatus(itemViews.indexOf(itemView));
    }

    /**
     * Click handler for the single-row layout; it plays the click sound and selects the item in
     * the same way as the paired handler.
     */
    final void onSingleItemClick(ChatBoxChildItemView itemView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setChatBoxChildItemViewStatus(itemViews.indexOf(itemView));
    }

    /**
     * Every other item is deselected. Selecting the index that is already selected posts its event
     * again.
     */
    private void setChatBoxChildItemViewStatus(int selectedIndex) {
        for (int i = 0; i < itemViews.size(); i++) {
            ChatBoxChildItemView itemView = itemViews.get(i);
            if (i == selectedIndex) {
                itemView.setSelected(true);
                EventBus.getDefault().post(new SelectChatBoxEvent(itemView.getChatBoxChild()));
            } else {
                itemView.setSelected(false);
            }
        }
    }
}
