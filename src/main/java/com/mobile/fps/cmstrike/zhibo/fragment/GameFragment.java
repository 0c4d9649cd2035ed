/*
 * Shows one PageItem's URL in a MyWebView. newInstance hands out a shared static instance, and
 * onCreateView loads the item's url into the web view.
 */
package com.mobile.fps.cmstrike.zhibo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.web.MyWebView;

public class GameFragment extends BaseFragment {
    public MyWebView webview;
    public static  GameFragment instances;
    /**
     * Static, so every GameFragment shares it; whichever fragment last created its view decides
     * the URL that onMyResume compares against.
     */
    public static String url;
    /**
     * Returns the one shared instance, replacing its arguments with the new page item on each
     * call; once that one is on screen, a new one takes its place.
     */
    public static GameFragment newInstance(PageItem item) {
        if(instances == null || instances.isAdded()){
            instances = new GameFragment();
        }
        final Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_ITEM, item);
        instances.setArguments(args);
        return instances;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_game, container, false);
        // The web view is kept in a field so onMyResume can reach it; until onCreateView runs it
        // is null, and onMyResume does nothing.
        webview = (MyWebView) view.findViewById(R.id.web_game);
        if (getArguments() != null && getArguments().containsKey(KEY_PAGE_ITEM)) {
            url = ((PageItem) getArguments().getSerializable(KEY_PAGE_ITEM)).url;
            webview.loadsUrl(url);
        }
        return view;
    }
    public void onMyResume() {
        if(webview!=null){
            // The web view's current URL is compared with the shared url, and a load happens only
            // when they differ.
            if(!webview.getUrl().equals(url)){
                webview.loadsUrl(url);
            }
        }
    }
}
