/*
 * Feeds a list of fragments to an IndicatorViewPager and labels each tab from TITLES by position.
 * getCount uses the fragment list, so a fifth fragment would make TITLES throw on its tab.
 * setFragments removes the old fragments from the FragmentManager before swapping the list.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged drops and rebuilds
 * every page.
 */
package com.base.nd.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.base.nd.R;
import com.base.nd.wallet.BaseFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class LoadWalletPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private final int[] TITLES = new int[] {
            R.string.str_load_wallet_indicator_mnemonic,
            R.string.str_load_wallet_indicator_official,
            R.string.str_load_wallet_indicator_private_key,
            R.string.str_load_wallet_indicator_observer
    };
    private List<BaseFragment> fragmentList;
    private LayoutInflater inflater;
    private FragmentManager fm;
    private Context mContext;

    public LoadWalletPagerAdapter(Context context, FragmentManager fragmentManager, List<BaseFragment> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.fm = fragmentManager;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragmentList.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Reuses convertView when given; the tab layout's root must be a TextView because it
            // is cast directly.
            convertView = inflater.inflate(R.layout.load_wallet_indicator_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(TITLES[position]);
        return textView;
    }

    public void setFragments(List<BaseFragment> fragmentList){
        // On the first call there is no previous list, so nothing is removed.
        if(this.fragmentList!=null){
            FragmentTransaction ft= fm.beginTransaction();
            for(Fragment f:this.fragmentList){
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal immediately, so it has completed before notifyDataSetChanged asks
            // for the new pages.
            fm.executePendingTransactions();
        }
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) { return FragmentPagerAdapter.POSITION_NONE; }
}
