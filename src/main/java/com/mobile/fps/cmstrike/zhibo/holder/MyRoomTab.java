/*
 * Builds a row of tab buttons, one per RoomType in a RoomList, inside the given LinearLayout.
 * Clicking a tab highlights it, resets the others and shows that type's rooms in the ListView
 * through a new RoomListAdapter. createView rebuilds everything and selects the first tab.
 * selectedButtonId records the shown tab so clicking it again does nothing.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.adapter.RoomListAdapter;
import com.mobile.fps.cmstrike.zhibo.model.response.RoomList;
import com.mobile.fps.cmstrike.zhibo.model.response.RoomType;
import com.mobile.fps.cmstrike.zhibo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRoomTab extends BaseHolder implements View.OnClickListener {
    /**
     * Holds the view id of the highlighted tab; it starts at 0 and is compared against type hash
     * codes.
     */
    public int selectedButtonId;
    public LinearLayout layout;
    public ListView lv_list;
    public List<Button> buttons = new ArrayList<>();

    public MyRoomTab(Context context, LinearLayout layout, ListView lv) {
        super(context);
        this.layout = layout;
        this.lv_list = lv;
    }

    @Override
    public void clear() {
    }

    @Override
    public void onMyResume() {
    }

    public void createView(RoomList list) {
        // Old buttons are removed from both the layout and the list, so onClick only resets the
        // background of the current tabs.
        layout.removeAllViews();
        buttons.clear();
        // A null list, null data or empty data leaves the bar empty and does not touch the
        // ListView.
        if (!(list == null || list.data == null || list.data.isEmpty())) {
            for (RoomType type : list.data) {
                Button button = createButton(type);
                layout.addView(button);
                buttons.add(button);
            }
        }
        if (!buttons.isEmpty()) {
            // The click goes through onClick, which fills the list. onClick skips a button whose
            // id equals selectedButtonId, so the background is also set here.
            buttons.get(0).performClick();
            buttons.get(0).setBackgroundResource(R.drawable.icon_room_bg);
        }
    }

    private Button createButton(RoomType type) {
        Button button = new Button(context);
        button.setText(StringUtil.get(type.title));
        button.setTextColor(Color.parseColor("#ffffff"));
        // The id is the type's hashCode; onClick compares it with selectedButtonId to decide
        // whether the tab is already shown.
        button.setId(type.hashCode());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTag(type);
        button.setPadding(3, 0, 3, 0);
        button.setOnClickListener(this);
        // Weight 1 with wrap-content width spreads the tabs evenly across the row.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so its list is not rebuilt.
        if (v instanceof Button && v.getId() != selectedButtonId) {
            for (Button button : buttons) {
                button.setBackgroundResource(R.color.tab_list);
            }
            v.setBackgroundResource(R.drawable.icon_room_bg);
            RoomType type = (RoomType) v.getTag();
            // A button with no RoomType tag is still highlighted and selected, but the list stays
            // as it was.
            if (type != null) {
                RoomListAdapter adapter = new RoomListAdapter(context, type.rooms);
                lv_list.setAdapter(adapter);
            }
            selectedButtonId = v.getId();
        }
    }
}
