package com.mobile.fps.cmstrike.zhibo.fragment;

import androidx.fragment.app.Fragment;

/**
 * A tab of the live home screen; its PageItem comes under KEY_PAGE_ITEM.
 */
public class BaseFragment extends Fragment {
    public static final String KEY_PAGE_ITEM = "key_page_item";
}
