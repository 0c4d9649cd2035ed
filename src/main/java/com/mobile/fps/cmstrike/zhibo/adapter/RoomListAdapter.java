/*
 * Backs a list of Room rows, each showing the anchor nickname joined to the title, the viewer
 * count and a thumbnail loaded by the shared ImageLoader. Rows are inflated once and reused
 * through a ViewHolder stored as the view's tag. The list passed to the constructor is the one
 * that getCount and getItem read.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {

    private List<Room> listGridItems = new ArrayList<Room>();
    private LayoutInflater mInflater;
    public RoomListAdapter(Context context, List<Room> listGridItems) {
        mInflater = LayoutInflater.from(context);
        // Kept by reference: the adapter has no update method, so new rows show only if the caller
        // changes this same list and calls notifyDataSetChanged.
        this.listGridItems = listGridItems;
    }

    @Override
    public int getCount() {
        return listGridItems.size();
    }

    @Override
    public Room getItem(int position) {
        return listGridItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ViewHolder {
        public TextView nick;
        public TextView seeNum;
        public ImageView thumb;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_room_list, null);
            holder = new ViewHolder();
            holder.nick = (TextView) convertView.findViewById(R.id.tv_name);
            holder.seeNum = (TextView) convertView.findViewById(R.id.tv_seenum);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Room room = getItem(position);
            // The two strings are joined with no separator, so nickname abc and title xyz show as
            // abcxyz.
            holder.nick.setText(room.anchorNickname+room.title);
            holder.seeNum.setText(room.seenum);
            ImageLoader.getInstance().displayImage(room.thumbnail, holder.thumb, Options.getListOptions());
        return convertView;
    }
}
