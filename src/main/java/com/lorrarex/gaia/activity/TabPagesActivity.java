package com.lorrarex.gaia.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.FragmentPagerAdapter;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.UnreadCount;
import com.lorrarex.gaia.api.response.UnreadCountResponse;
import com.lorrarex.gaia.customview.DoraemonViewPager;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.event.NetworkEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.event.UnreadCountEvent;
import com.lorrarex.gaia.fragment.DiscoverFragment;
import com.lorrarex.gaia.fragment.FeedsFragment;
import com.lorrarex.gaia.fragment.NetwortWarnFragment;
import com.lorrarex.gaia.fragment.UserFeedsFragment;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main screen: the followed feed (tab 0), discover (tab 1) and the own profile (tab 2) in a
 * pager under a tab bar. Every tab change is posted sticky as a TabPageSelectChangeEvent, since
 * the tabs play video only while they are the selected one. Network changes and the unread counts
 * are posted from here for the tabs too. The tab bar's create button opens the record screen.
 */
public class TabPagesActivity extends BaseActivity {

    @InjectView(R.id.view_pager) DoraemonViewPager viewPager;
    @InjectView(R.id.feeds_tab) View feedsTab;
    @InjectView(R.id.discover_tab) View discoverTab;
    @InjectView(R.id.profile_tab) View profileTab;
    @InjectView(R.id.create_tab) View createTab;
    @InjectView(R.id.unread_dot_tip) View unreadDot;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the first switch to mobile data the prompt asks whether video may play over it.
            if (NetworkUtils.isMobileConnected(context) && !Config.isGprsTipPlay()) {
                Config.setGprsTipPlay(true);
                getFragmentManager().beginTransaction().add(R.id.container, new NetwortWarnFragment()).commitAllowingStateLoss();
            }
            EventBus.getDefault().post(new NetworkEvent(NetworkUtils.isWifiConnected(context) ? NetworkEvent.State.WIFI
                    : NetworkUtils.isMobileConnected(context) ? NetworkEvent.State.MOBILE : NetworkEvent.State.NONE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pages_layout);
        ButterKnife.inject(this);

        List<Fragment> fragments = Arrays.asList(new FeedsFragment(), new DiscoverFragment(),
                UserFeedsFragment.newInstance(GaiaApplication.getCurrentUser(), true));
        // All three tabs are built at once and only hidden, so each keeps receiving its events.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        View[] tabs = {feedsTab, discoverTab, profileTab};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(position));
        }
        createTab.setOnClickListener(v -> startActivity(new Intent(this, RecordActivity.class)));
        selectTab(0);
        EventBus.getDefault().register(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The unread counts are asked for each time the main screen comes back; the dot on the tab bar
     * shows while chats or messages are unread. The counts are posted sticky, so a profile header
     * built after they came still shows them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DataClient.service.getUnreadCount(new Callback<UnreadCountResponse>() {
            @Override
            public void success(UnreadCountResponse response, Response response2) {
                if (response.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                    UnreadCount count = response.getData();
                    unreadDot.setVisibility(count.getUnreadChatCount() + count.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
                    EventBus.getDefault().postSticky(new UnreadCountEvent(count));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void selectTab(int position) {
        feedsTab.setSelected(position == 0);
        discoverTab.setSelected(position == 1);
        profileTab.setSelected(position == 2);
        EventBus.getDefault().postSticky(new TabPageSelectChangeEvent(position));
    }

    /**
     * A tap on one's own name or avatar in a feed row opens the own profile tab.
     */
    public void onEventMainThread(MineFeedUserInfoClickEvent event) {
        viewPager.setCurrentItem(2);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
