/*
 * Backs a grid of gifts. Each DisplayGift is drawn with its name, formatted price, pay-type icon
 * and thumbnail, and one selected position marks a single cell. A tap on a cell stores its
 * position, passes it to the OnGiftSelect listener and redraws the grid so the mark moves to that
 * cell. reset clears the mark and tells the listener. The list given to the constructor is kept by
 * reference, so changes to it show up after the next redraw.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.mobile.fps.cmstrike.zhibo.utils.UnitUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter  extends BaseAdapter implements Config {
    public  Context context;
    private LayoutInflater mInflater;
    private List<DisplayGift> gifts = new ArrayList<>();
    public OnGiftSelect onSelect;
    /**
     * -1 means no gift is selected; valid positions start at 0, so no cell matches it.
     */
    private int selectPosition =-1;
    public GiftListAdapter(Context context, List<DisplayGift> gifts, OnGiftSelect onSelect) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.gifts = gifts;
        this.onSelect = onSelect;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public DisplayGift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ViewHolder {
        public ImageView iv_paytype;
        public TextView name;
        public ImageView thumb;
        public ImageView iv_select;
        public TextView tv_diamond;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gridview_gift, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_diamond = (TextView) convertView.findViewById(R.id.tv_dismond);
            holder.iv_paytype = (ImageView) convertView.findViewById(R.id.iv_paytype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only on inflate, because a recycled view must
        // report the position it shows now, not the one it was made for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               selectPosition = position;
                if(onSelect!=null){
                    onSelect.select(position);
                }
                // Redrawing is what moves the mark: each visible cell binds again and compares its
                // position with the new selectPosition.
                notifyDataSetChanged();
            }
        });
        DisplayGift gift = getItem(position);
        holder.name.setText(gift.name);
        holder.tv_diamond.setText(UnitUtil.get(context,gift.price));
        // Gold-paid gifts get the gold icon; any other pay type gets the unit icon.
        holder.iv_paytype.setImageResource(gift.paytype == gift.PAY_TYPE_GOLD?R.drawable.icon_gold:R.drawable.icon_unit);
        ImageLoader.getInstance().displayImage(gift.icon, holder.thumb, Options.getListOptions());
        holder.iv_select.setVisibility(position==selectPosition?View.VISIBLE:View.GONE);
        return convertView;
    }
    public void reset(){
        selectPosition =-1;
        if(onSelect!=null){
            onSelect.select(selectPosition);
            // After clearing, the listener gets select(-1) and a quantity set back to 1.
            onSelect.num(1);
        }
        notifyDataSetChanged();
    }
    public interface OnGiftSelect{
        void select(int position);
        void num(int num);
    }
}
