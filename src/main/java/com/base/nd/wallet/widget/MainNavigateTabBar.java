/*
 * Each addTab pairs a fragment with an equal-width text tab. Clicking a tab, or adding the first
 * one, runs setCurrentSelectedTab, which shows the chosen fragment, hides the others and swaps
 * each tab's top icon in one transaction. The three lists grow together in addTab, so index i
 * names the same tab in each. The view's context must be a FragmentActivity.
 */
package com.base.nd.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet host's bottom tabs: each shows its fragment in the container above the bar (the
 * view with id android.R.id.tabcontent in the same parent); hide() keeps the bar off screen while
 * the fragments stay.
 */
public class MainNavigateTabBar extends LinearLayout {
    public static class TabParam {
        final int normalIconRes, selectedIconRes;
        final String title;

        public TabParam(int normalIconRes, int selectedIconRes, String title) {
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.title = title;
        }
    }

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private final List<TabParam> params = new ArrayList<>();
    /**
     * Stays -1 until the first tab is added; after that it holds the index last passed to
     * setCurrentSelectedTab.
     */
    private int current = -1;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(Fragment fragment, TabParam param) {
        // The size is read before the add, so the first tab gets 0 and the second 1, and each
        // click listener keeps its own position.
        final int index = fragments.size();
        fragments.add(fragment);
        params.add(param);
        TextView tab = new TextView(getContext());
        tab.setText(param.title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelectedTab(index);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only the first addTab selects a tab, so tab 0 shows at once and later tabs stay unadded
        // until they are chosen.
        if (current == -1) setCurrentSelectedTab(0);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public int getCurrentSelectedTab() {
        return current;
    }

    public void setCurrentSelectedTab(int index) {
        FragmentActivity activity = (FragmentActivity) getContext();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == index) {
                // A fragment is added under the tag "tab" plus its index the first time it is
                // chosen; tabs never chosen are never added.
                if (!f.isAdded()) ft.add(android.R.id.tabcontent, f, "tab" + i);
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
            TabParam p = params.get(i);
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, i == index ? p.selectedIconRes : p.normalIconRes, 0, 0);
        }
        // The synchronous commit makes isAdded true before the next call, and allowing state loss
        // lets a switch go through even after the activity has saved its state.
        ft.commitNowAllowingStateLoss();
        current = index;
    }
}
