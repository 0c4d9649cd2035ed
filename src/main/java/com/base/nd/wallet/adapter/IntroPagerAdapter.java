/*
 * Supplies the onboarding pages to a ViewPager: page i combines titles[i], messages[i] and
 * images[i] in layout_page_intro. The count comes from titles alone, so all three arrays must keep
 * the same length, or instantiateItem throws ArrayIndexOutOfBoundsException for the extra
 * positions.
 */
package com.base.nd.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.base.nd.R;

public class IntroPagerAdapter extends PagerAdapter {

    private int[] titles = new int[] {
            R.string.str_title_first_page,
            R.string.str_title_second_page,
            R.string.str_title_third_page,
            R.string.str_title_fourth_page
    };

    private int[] messages = new int[] {
            R.string.str_intro_first_page,
            R.string.str_intro_second_page,
            R.string.str_intro_third_page,
            R.string.str_intro_fourth_page
    };

    private int[] images = new int[] {
            R.drawable.onboarding_lock,
            R.drawable.onboarding_erc20,
            R.drawable.onboarding_open_source,
            R.drawable.onboarding_rocket
    };

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_page_intro, container, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(titles[position]);
        TextView message = view.findViewById(R.id.message);
        message.setText(messages[position]);
        ImageView image =view.findViewById(R.id.img);
        image.setImageResource(images[position]);
        // The pager expects instantiateItem to add the view itself and return a key; the view is
        // its own key, which isViewFromObject checks by identity and destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
