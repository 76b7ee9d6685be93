/*
 * Builds a two-page ViewPager whose pages are switched by the two tab views. It fills the two
 * unread badges from the UnreadCount handed to newInstance. Passing the count through the
 * arguments Bundle lets it survive the system recreating the fragment. The back view pops this
 * fragment from the back stack.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.FragmentPagerAdapter;
import com.lorrarex.gaia.api.response.UnreadCount;
import com.lorrarex.gaia.event.OverlayProfileEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * Over the own profile: the post notifications (page 0) and the chat sessions (page 1), with the
 * unread counts the profile header had. Closing it tells the profile it is uncovered again.
 */
public class NotificationFragment extends Fragment {

    @InjectView(R.id.back) View backView;
    @InjectView(R.id.comment_textview) View commentTab;
    @InjectView(R.id.message_textview) View messageTab;
    @InjectView(R.id.comment_unread_count) TextView commentCountText;
    @InjectView(R.id.unread_count) TextView chatCountText;
    @InjectView(R.id.notification_viewpager) ViewPager viewPager;

    /**
     * @param unreadCount may be null when no count has arrived yet
     */
    public static NotificationFragment newInstance(UnreadCount unreadCount) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        // A null count is stored as is and read back as null in onCreateView, which then leaves
        // both badges untouched.
        args.putSerializable("unread_count", unreadCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_layout, container, false);
        ButterKnife.inject(this, view);
        UnreadCount unreadCount = (UnreadCount) getArguments().getSerializable("unread_count");
        if (unreadCount != null) {
            showCount(commentCountText, unreadCount.getUnreadMsgCount());
            showCount(chatCountText, unreadCount.getUnreadChatCount());
        }
        // The child fragment manager ties the pages to this fragment, so they are destroyed with
        // it. The list order fixes the page indexes 0 and 1 that the tabs use below.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                Arrays.asList(new PostMsgFragment(), new ChatSessionFragment())));
        commentTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        messageTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        backView.setOnClickListener(v -> getFragmentManager().popBackStack());
        return view;
    }

    private static void showCount(TextView view, int count) {
        // A count of zero or less shows an empty badge instead of a digit; e.g. 3 shows "3", while
        // 0 shows nothing.
        view.setText(count > 0 ? String.valueOf(count) : "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting drops the injected view references, so the destroyed view tree is not kept
        // alive through these fields.
        ButterKnife.reset(this);
        // This event is posted on every view teardown, whether the fragment is popped by the back
        // view or removed some other way.
        EventBus.getDefault().post(new OverlayProfileEvent(false));
    }
}
