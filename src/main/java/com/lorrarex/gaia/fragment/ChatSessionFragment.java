/*
 * Shows the current user's chat sessions in a list that is fetched once, when the view is created.
 * loadSessions replaces the shared sessions list with the server's, drops entries with no latest
 * text and builds the adapter over what remains. Swiping a row left sends a delete request and
 * removes the row at once. Both paths switch between the list and emptyView, and the swipe handler
 * indexes the same sessions list the adapter was built with.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.ChatSessionAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.ChatSession;
import com.lorrarex.gaia.api.response.ChatSessions;
import com.lorrarex.gaia.listener.SwipeableRecyclerViewTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// chat session list
public class ChatSessionFragment extends Fragment {
    RecyclerView sessionList;
    View emptyView;

    ChatSessionAdapter adapter;
    List<ChatSession> sessions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_session, container, false);
        ButterKnife.inject(this, view);

        sessionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row may be swiped, but only a left swipe does anything.
        SwipeableRecyclerViewTouchListener swipeTouchListener = new SwipeableRecyclerViewTouchListener(sessionList,
                new SwipeableRecyclerViewTouchListener.SwipeListener() {
                    @Override
                    public boolean canSwipe(int position) {
                        return true;
                    }

                    @Override
                    public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // Positions arrive highest first, so removing one does not shift the
                        // indices still to be handled.
                        for (int position : reverseSortedPositions) {
                            // The id joins the current user's id and the other user's id with a
                            // dot, e.g. ids 7 and 9 give "7.9", the same form ChatMsgFragment uses
                            // as its session key.
                            String sessionId = GaiaApplication.getCurrentUser().getId() + "."
                                    + sessions.get(position).getToUser().getId();
                            // The result is ignored, and the row is removed locally whether or not
                            // the delete succeeds.
                            DataClient.service.deleteChatSession(sessionId, new Callback<BaseResponse>() {
                                @Override
                                public void success(BaseResponse baseResponse, Response response) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            });
                            adapter.notifyItemRemoved(position);
                            sessions.remove(position);

                            if (sessions.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                    }
                });

        sessionList.addOnItemTouchListener(swipeTouchListener);

        loadSessions();

        // The fetch answers later through its callback. This line sets the empty view from the
        // list as it stands now, and the callback sets it again.
        if (sessions.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        return view;
    }

    private void loadSessions() {
        DataClient.fetchChatSessions(new Callback<ChatSessions>() {
            @Override
            public void success(ChatSessions chatSessions, Response response) {
                if (getActivity() == null || chatSessions == null)
                    return;

                sessions = chatSessions.getChatSessionList();
                // Walks backward so that a removal never shifts an entry not yet checked. For
                // example, with three sessions where index 1 has empty text, index 1 is removed
                // and index 0 is still checked next.
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    if (TextUtils.isEmpty(sessions.get(i).getLatestChatMsg().getText()))
                        sessions.remove(i);
                }

                if (sessions.size() > 0) {
                    sessionList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A new adapter is made on each successful load, over the list just received.
                    adapter = new ChatSessionAdapter(getActivity(), sessions);
                    sessionList.setAdapter(adapter);
                } else {
                    sessionList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the empty state only when nothing has loaded and the views are still
                // bound; after onDestroyView, sessionList is null.
                if (sessions.isEmpty() && sessionList != null) {
                    sessionList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
