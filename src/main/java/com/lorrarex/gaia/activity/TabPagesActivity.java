package com.lorrarex.gaia.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.FragmentPagerAdapter;
import com.lorrarex.gaia.customview.DoraemonViewPager;
import com.lorrarex.gaia.event.MineFeedUserInfoClickEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.fragment.DiscoverFragment;
import com.lorrarex.gaia.fragment.FeedsFragment;
import com.lorrarex.gaia.fragment.UserFeedsFragment;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: the followed feed (tab 0), discover (tab 1) and the own profile (tab 2) in a
 * pager under a tab bar. Every tab change is posted sticky as a TabPageSelectChangeEvent, since
 * the tabs play video only while they are the selected one.
 */
public class TabPagesActivity extends BaseActivity {

    @InjectView(R.id.view_pager) DoraemonViewPager viewPager;
    @InjectView(R.id.feeds_tab) View feedsTab;
    @InjectView(R.id.discover_tab) View discoverTab;
    @InjectView(R.id.profile_tab) View profileTab;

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
        selectTab(0);
        EventBus.getDefault().register(this);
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
