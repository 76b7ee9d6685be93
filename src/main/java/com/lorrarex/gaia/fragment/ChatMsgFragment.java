/*
 * Shows one conversation with another user: their avatar and name, a pull-to-refresh message list,
 * a text box with a send button, and a block toggle. On view creation it builds the session key
 * and starts two requests at once. loadHistory pages older messages onto the front of the shared
 * messages list, while loadNewMessages keeps polling and appends the other user's new messages to
 * the end, and sendMessage appends the current user's own messages from the send response.
 * atBottom, kept by the scroll listener, decides whether polled messages scroll into view, and a
 * BlockOrUnBlockEvent from the EventBus flips the block state.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.adapter.ChatMsgAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.Meta;
import com.lorrarex.gaia.api.response.MultiCallback;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.api.response.TextChatMsgs;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;
import com.lorrarex.gaia.customview.SpringImageView;
import com.lorrarex.gaia.event.BlockOrUnBlockEvent;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// chat content
public class ChatMsgFragment extends Fragment {
    PullToRefreshRecyclerView refreshRecyclerView;
    SimpleDraweeView avatarView;
    TextView nameTextView;
    SpringImageView blockImageView;
    TextView sendTextView;
    EditText editText;
    RelativeLayout sendLayout;

    /**
     * True while the other user is blocked; it decides which action the block icon offers.
     */
    private boolean blocked;
    private String sessionKey;
    /**
     * Message id that polling starts from while messages is still empty.
     */
    private String latestChatMsg;
    private User chatUser;
    private RecyclerView recyclerView;

    ChatMsgAdapter adapter;
    /**
     * Paging cursor for loadHistory: null for the first request, then whatever the last response
     * returned.
     */
    String nextCursor = null;
    /**
     * Starts true so polled messages scroll into view until the user scrolls away from the end.
     */
    boolean atBottom = true;

    /**
     * Holds the conversation with history inserted at index 0 and new messages appended at the
     * end; the adapter is handed this list after every change.
     */
    final List<TextChatMsg> messages = new ArrayList<>();

    /**
     * @param chatUser user to chat with
     * @param latestChatMsg id of the latest chat message
     */
    public static ChatMsgFragment newInstance(User chatUser, String latestChatMsg) {
        // Uses the same keys as the intent extras that initViews reads from the hosting activity.
        ChatMsgFragment fragment = new ChatMsgFragment();
        Bundle args = new Bundle();
        args.putSerializable("chat_to_user", chatUser);
        args.putString("latest_chat_msg", latestChatMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_message, container, false);
        ButterKnife.inject(this, view);
        // Registration lets onEventMainThread receive block changes; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // initViews must run before the session key is built, since it is what sets chatUser.
        initViews();
        setListeners();

        // Joins the two user ids with a dot, e.g. ids 7 and 9 give "7.9"; every request in this
        // fragment uses this key.
        sessionKey = GaiaApplication.getCurrentUser().getId() + "." + chatUser.getId();

        // Both requests run at once and messages is still empty, so the poll starts from
        // latestChatMsg. If the poll answers first, its messages stay at the end and the history
        // page is inserted before them.
        loadHistory();
        loadNewMessages();

        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the callbacks below check getActivity and isRemoving before
        // touching them.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // chatUser and latestChatMsg come from the hosting activity's intent extras.
        chatUser = (User) getActivity().getIntent().getSerializableExtra("chat_to_user");
        latestChatMsg = getActivity().getIntent().getStringExtra("latest_chat_msg");
        avatarView.setImageURI(Uri.parse(chatUser.getAvatarUrl()));
        nameTextView.setText(chatUser.getName());
        adapter = new ChatMsgAdapter(getActivity(), messages, chatUser.getAvatarUrl());
        // The pull-to-refresh wrapper holds the real RecyclerView. The adapter, layout manager and
        // scroll listener all go on that inner view.
        recyclerView = refreshRecyclerView.getRefreshableView();
        // Pulling from the top loads older history; loadHistory turns pulling off when no more
        // pages remain.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshRecyclerView.setHeaderView(ImageUtils.createHeaderView(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        blocked = chatUser.isBlock();
        // The icon shows the action on offer: unblock while blocked, block otherwise.
        if (blocked) blockImageView.setImageResource(R.drawable.unblock);
        else blockImageView.setImageResource(R.drawable.block);
    }

    private void setListeners() {
        editText.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> isEnterKey(view, actionId, event));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the send styling and the enabled state
                // of sendLayout switch only on visible characters.
                if (s.toString().trim().length() > 0) {
                    sendTextView.setTextColor(getResources().getColor(R.color.send_text));
                    sendTextView.setBackgroundResource(R.drawable.send_view_shape);
                    sendLayout.setEnabled(true);
                } else {
                    sendTextView.setTextColor(getResources().getColor(R.color.send_text_hint));
                    sendLayout.setEnabled(false);
                    sendTextView.setBackgroundResource(R.drawable.unsend_view_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendTextView.setOnClickListener(view -> sendMessage(view));
        refreshRecyclerView.setOnRefreshListener(base -> onPullToRefresh(base));
        // tracks whether the list rests at its last item, so new messages scroll into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This is only checked once scrolling stops. The list counts as at the bottom when
                // the last laid-out child is the final item and its bottom edge does not pass the
                // list's bottom. For example, with 30 items, a last child at position 29 sitting
                // fully inside gives true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager.getPosition(layoutManager.getChildAt(
                            layoutManager.getChildCount() - 1)) == layoutManager.getItemCount() - 1) {
                        View childView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        if (childView.getBottom() <= recyclerView.getBottom())
                            atBottom = true;
                        else
                            atBottom = false;
                    } else atBottom = false;
                }
            }
        });
        blockImageView.setOnClickListener(view -> showBlockFragment(view));
        avatarView.setOnClickListener(view -> openUserProfile(view));
    }

    /**
     * Returns true only for an Enter key event, which consumes it without sending; editor actions
     * that carry no key event return false.
     */
    static boolean isEnterKey(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            return true;
        else
            return false;
    }

    final void sendMessage(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Trims the text, then collapses every run of two or more spaces to one, e.g. "  hi
        // there " becomes "hi there".
        String message = editText.getText().toString().trim().replaceAll(" {2,}", " ");
        // The field is cleared before the empty check, so whitespace-only input is discarded as
        // well.
        editText.setText("");

        if (TextUtils.isEmpty(message))
            return;

        DataClient.sendTextChatMessage(sessionKey, message,
                new MultiCallback<TextChatMsg, Meta>() {
                    @Override
                    public void onSuccess(TextChatMsg textChatMsg, Meta meta, Response response) {
                        // The response may arrive after the fragment has left its activity; in
                        // that case nothing is touched.
                        if (getActivity() == null || isRemoving())
                            return;
                        // A blocked relation is reported through the meta code rather than as an
                        // error, and the message is not added.
                        if (meta.getCode() == DataClient.Code.USER_RELATION_BLOCK.code) {
                            Toast.makeText(getActivity(), R.string.user_block, Toast.LENGTH_SHORT).show();
                        } else {
                            messages.add(textChatMsg);
                            adapter.setMessages(messages);
                            // Sent messages always scroll into view, whatever atBottom says.
                            refreshRecyclerView.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // editText is checked too, since ButterKnife.reset nulls it once the view
                        // is destroyed.
                        if (getActivity() == null || isRemoving() || editText == null)
                            return;
                        // Puts the unsent text back so the user can retry.
                        editText.setText(message);
                        // Places the cursor after the restored text.
                        editText.setSelection(editText.length());
                    }
                });
    }

    private void onPullToRefresh(PullToRefreshBase base) {
        loadHistory();
    }

    final void showBlockFragment(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Puts the block fragment on top in R.id.container, where Back can pop it. It is passed
        // the opposite of the current state as the action to offer.
        getFragmentManager().beginTransaction()
                .add(R.id.container, BlockOrUnBlockFragment.newInstance(!blocked, chatUser))
                .addToBackStack(null)
                .commit();
    }

    private void openUserProfile(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // is_mine is true only when the chat partner is the current user.
        getActivity().startActivity(new Intent(getActivity(), UserProfileActivity.class)
                .putExtra("user", chatUser)
                .putExtra("is_mine", chatUser.getId().equals(GaiaApplication.getCurrentUser().getId())));
    }

    public void onEventMainThread(BlockOrUnBlockEvent event) {
        // The event carries the action now offered (true: block), the opposite of the new state.
        blocked = !event.isBlock();
        if (blocked) blockImageView.setImageResource(R.drawable.unblock);
        else blockImageView.setImageResource(R.drawable.block);
    }

    private void loadHistory() {
        // Requests a page of 20 messages at nextCursor.
        DataClient.fetchChatMessages(sessionKey, 20, nextCursor, new Callback<TextChatMsgs>() {
            @Override
            public void success(TextChatMsgs chatMsgResponse, Response response) {
                if (getActivity() == null || isRemoving())
                    return;

                if (chatMsgResponse != null) {
                    // Older messages go in front of those already shown.
                    messages.addAll(0, chatMsgResponse.getTextChatMsgList());
                    adapter.setMessages(messages);
                    nextCursor = chatMsgResponse.getNextCursor();

                    // With no further pages, pulling is turned off for the rest of this view.
                    if (!chatMsgResponse.isHasNext()) {
                        refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Scrolls to the newest message after every page, including pages loaded by a
                    // pull.
                    if (adapter.getItemCount() > 0) {
                        refreshRecyclerView.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
                    }
                }

                // Runs for a null body as well as a filled one, and failure does the same, so the
                // pull header closes.
                refreshRecyclerView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null || isRemoving())
                    return;
                refreshRecyclerView.onRefreshComplete();
            }
        });
    }

    // polls for new messages, requesting again after every response
    final void loadNewMessages() {
        // Resumes after the newest message held, or from latestChatMsg before any have loaded.
        String latestMessageId = messages.size() > 0 ? messages.get(messages.size() - 1).getId() : latestChatMsg;
        DataClient.fetchLatestChatMessages(sessionKey, latestMessageId, new Callback<TextChatMsgs>() {
            @Override
            public void success(TextChatMsgs TextChatMsgs, Response response) {
                if (getActivity() == null || isRemoving())
                    return;

                if (TextChatMsgs != null) {
                    for (TextChatMsg msg : TextChatMsgs.getTextChatMsgList()) {
                        // Own messages are skipped here; sendMessage already appends them from the
                        // send response.
                        if (!msg.isMine()) messages.add(msg);
                    }
                    adapter.setMessages(messages);
                    // Only scrolls when the user rests at the end, so reading older messages is
                    // not interrupted.
                    if (atBottom)
                        refreshRecyclerView.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
                }

                // Requests again straight away; the chain ends only when the guard above finds the
                // fragment detached or removing.
                loadNewMessages();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null || isRemoving())
                    return;
                // Failures retry immediately, with no delay between attempts.
                loadNewMessages();
            }
        });
    }
}
