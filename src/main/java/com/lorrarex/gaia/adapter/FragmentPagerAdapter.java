/*
 * Shows a fixed list of Fragments in a ViewPager. Each fragment is added to the container once
 * under a position-based tag, and after that it is hidden and shown rather than removed.
 * instantiateItem and destroyItem queue their work on one shared FragmentTransaction, which is
 * created lazily. finishUpdate commits that transaction and runs it at once; ViewPager calls
 * finishUpdate after each batch of changes. Hidden fragments stay in the manager, so their state
 * and views survive page changes.
 */
package com.lorrarex.gaia.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPagerAdapter extends PagerAdapter {

    /**
     * Open transaction shared by attach and destroy calls until finishUpdate commits it; it is
     * null between batches.
     */
    private FragmentTransaction currentTransaction;
    private FragmentManager fragmentManager;
    private List<? extends Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return attachFragment(container, position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment) o).getView() == view;
    }

    public Fragment attachFragment(ViewGroup container, int position) {
        // The tag combines the container id and the position; for example, container 7 and
        // position 2 give "android:switcher:7:2".
        final String name = makeFragmentTag(container.getId(), position);

        Fragment fragment = fragments.get(position);

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // The fragment is added when no fragment holds the tag yet, or when a different fragment
        // holds it. Only when this same fragment is already registered is it simply shown again.
        if (fragmentManager.findFragmentByTag(name) == null
                || (fragmentManager.findFragmentByTag(name) != null && fragmentManager.findFragmentByTag(name) != fragment)) {
            currentTransaction.add(container.getId(), fragment, name);
        } else {
            currentTransaction.show(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Hides rather than removes, so the fragment and its view stay in the manager for the next
        // instantiateItem.
        currentTransaction.hide(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every item as changed, so notifyDataSetChanged makes the pager destroy and
        // re-create all pages.
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // executePendingTransactions applies the add, show and hide steps right away, so the
            // fragment views exist when the pager calls isViewFromObject.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    private static String makeFragmentTag(final int viewId, final long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
