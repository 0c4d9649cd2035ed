/*
 * Backs a grid of live room entries, each shown as a cell with a title, anchor nickname, viewer
 * count and thumbnail. Cells are inflated once and reused through a ViewHolder kept as the view's
 * tag, and updata swaps in a new list and redraws.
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
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied; size and
     * get go straight to it.
     */
    private List<PageItem.PageApp> listGridItems = new ArrayList<PageItem.PageApp>();
    private LayoutInflater mInflater;

    public GridViewAdapter(Context context, List<PageItem.PageApp> listGridItems) {
        mInflater = LayoutInflater.from(context);
        this.listGridItems = listGridItems;
    }

    @Override
    public int getCount() {
        return listGridItems.size();
    }

    @Override
    public PageItem.PageApp getItem(int position) {
        return listGridItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView title;
        public TextView nick;
        public TextView seeNum;
        public ImageView thumb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and looked up; a recycled one brings its holder back
        // through getTag, which saves the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gridview_zhibo, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.seeNum = (TextView) convertView.findViewById(R.id.tv_seeNum);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PageItem.PageApp item = getItem(position);
        // A null entry in the list leaves the cell's views unchanged.
        if(item!=null) {
            holder.title.setText(item.title);
            holder.nick.setText(item.anchorNickname);
            // Appending an empty string turns the count into text for setText.
            holder.seeNum.setText(item.seenum + "");
            // The image is requested only when a thumbnail URL exists.
            if (item.thumbnail != null) {
                ImageLoader.getInstance().displayImage(item.thumbnail, holder.thumb, Options.getListOptions());
            }
        }
        return convertView;
    }
    /**
     * The new list replaces the old reference outright, and getCount reads its size on the redraw
     * that notifyDataSetChanged starts.
     */
    public void updata(List<PageItem.PageApp> listGridItems){
        this.listGridItems = listGridItems;
        notifyDataSetChanged();
    }
}
