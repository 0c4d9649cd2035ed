/*
 * Feeds a list widget one row per anchor from a replaceable list, showing the rank before the
 * nickname and the like count beside it. updata swaps the whole list and triggers a redraw; rows
 * are inflated once and then reused through convertView.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Anchor;

import java.util.List;

/**
 * The anchor ranking: place, name and likes.
 */
public class AnchorListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Anchor> anchors;

    public AnchorListAdapter(Context context, List<Anchor> anchors) {
        this.inflater = LayoutInflater.from(context);
        this.anchors = anchors;
    }

    public void updata(List<Anchor> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Anchor getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_anchor, parent, false);
        // The rank text is position + 1, so the list must arrive in ranking order: position 0
        // shows "1. " plus the nickname.
        Anchor anchor = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText((position + 1) + ". " + anchor.anchorNickname);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(anchor.upnum);
        return convertView;
    }
}
