/*
 * Shows one PageItem's URL in a MyWebView. newInstance packs the item into the arguments,
 * onCreateView loads its url, and onMyResume loads it again when the web view has moved to another
 * page.
 */
package com.mobile.fps.cmstrike.zhibo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.web.MyWebView;

public class ArmsFragment extends BaseFragment {
    public MyWebView webview;
    public static  ArmsFragment instances;
    /**
     * The URL of this fragment's page item.
     */
    public String url;
    public static String currentUrl;
    public static ArmsFragment newInstance(PageItem item) {
        // The static instances field is filled on the first call only; the fragment returned is
        // always the new one made below.
        if(instances == null){
            instances = new ArmsFragment();
        }
        final ArmsFragment fragment = new ArmsFragment();
        final Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_arms, container, false);
        webview = (MyWebView) view.findViewById(R.id.web_arms);
        if (getArguments() != null && getArguments().containsKey(KEY_PAGE_ITEM)) {
            url = ((PageItem) getArguments().getSerializable(KEY_PAGE_ITEM)).url;
            webview.loadsUrl(url);
        }
        return view;
    }
    public void onMyResume() {
        if(webview!=null){
            // The url is checked first, so a fragment made without a page item does nothing here,
            // and a matching URL skips the reload.
            if(url != null && !url.equals(webview.getUrl())){
                webview.loadsUrl(url);
            }
        }
    }
}
