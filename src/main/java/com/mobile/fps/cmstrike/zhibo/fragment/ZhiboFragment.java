/*
 * Shows one home tab's live rooms in a grid and opens the room screen for the tapped one.
 * newInstance stores the tab's PageItem in the arguments bundle. onCreateView reads it back, falls
 * back to an empty list when the bundle, item or apps are missing, and passes the anchor's uid
 * under "intent_anchor_uid".
 */
package com.mobile.fps.cmstrike.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.ZhiBoActivity;
import com.mobile.fps.cmstrike.zhibo.adapter.GridViewAdapter;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The room grid: a tap opens that anchor's room.
 */
public class ZhiboFragment extends BaseFragment {

    /**
     * Keeping the item in arguments rather than a field lets the system recreate the fragment with
     * it.
     */
    public static ZhiboFragment newInstance(PageItem item) {
        ZhiboFragment fragment = new ZhiboFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhibo, container, false);
        GridView grid = (GridView) view.findViewById(R.id.gv_zhibo);
        PageItem item = getArguments() == null ? null : (PageItem) getArguments().getSerializable(KEY_PAGE_ITEM);
        // The same final list backs the adapter and the click listener, so a grid position indexes
        // the tapped room.
        final List<PageItem.PageApp> rooms = item == null || item.apps == null ? new ArrayList<PageItem.PageApp>() : item.apps;
        grid.setAdapter(new GridViewAdapter(getActivity(), rooms));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhiBoActivity.class);
                intent.putExtra("intent_anchor_uid", rooms.get(position).anchorUid);
                startActivity(intent);
            }
        });
        return view;
    }
}
