/*
 * Wires the player's overlay controls from the Activity layout: the danmaku input box, the title,
 * the like and follow counters, the danmaku on/off toggle and the play button. Owners register a
 * DanmukuAction and checked-change listeners. Sending text from the soft keyboard builds a Danmuku
 * for the current Data.play_id, passes it to the action, then clears the box, hides the keyboard
 * and hides the overlay. The fouceClick field lets setFouce change the follow box without firing
 * its listener.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

public class MediaControllHolder extends BaseHolder implements TextView.OnEditorActionListener {
    public DanmukuAction action;
    public CheckBox cb_fouce;
    private View view_mediaController;
    public TextView tv_good;
    public TextView tv_good_list;
    public TextView tv_room_list;
    public EditText edt_input;
    public TextView tv_title;
    public CheckBox tb_open;
    public CheckBox rb_play;
    public InputMethodManager imm;
    public Animation animation;
    public ImageView iv_gift;

    /**
     * All views are looked up in the Activity, so they must be in its current content view. The
     * same click listener handles the overlay background and the like, like-list and room-list
     * texts.
     */
    public MediaControllHolder(Activity context, View.OnClickListener listener) {
        super(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        animation = AnimationUtils.loadAnimation(context, R.anim.good_zoomout);
        view_mediaController = context.findViewById(R.id.view_control);
        view_mediaController.setOnClickListener(listener);

        edt_input = (EditText) context.findViewById(R.id.edt_input);
        edt_input.setOnEditorActionListener(this);

        tv_title = (TextView) context.findViewById(R.id.tv_title);
        iv_gift = (ImageView) context.findViewById(R.id.iv_gift);
        cb_fouce = (CheckBox) context.findViewById(R.id.tv_fouce);
        tv_good = (TextView) context.findViewById(R.id.tv_goods);
        tv_good_list = (TextView) context.findViewById(R.id.tv_good_list);
        tv_room_list = (TextView) context.findViewById(R.id.tv_room_list);
        tv_good_list.setOnClickListener(listener);
        tv_room_list.setOnClickListener(listener);
        tv_good.setOnClickListener(listener);

        tb_open = (CheckBox) context.findViewById(R.id.btn_open);

        rb_play = (CheckBox) context.findViewById(R.id.rb_play);

    }

    /**
     * Sets only the context and looks up no views, so every view field stays null; of this class's
     * methods, only clear checks for that.
     */
    public MediaControllHolder(Context context, View view) {
        super(context);
    }

    @Override
    public void clear() {
        // Dropping the action and the editor listener leaves no reference back to the owner, so a
        // later keyboard action sends nothing.
        action = null;
        if (edt_input != null) {
            edt_input.setOnEditorActionListener(null);
        }
    }

    public void setEditListener(DanmukuAction action) {
        this.action = action;
    }

    /**
     * Kept so setFouce(boolean) can put the listener back after it changes the box silently.
     */
    private CompoundButton.OnCheckedChangeListener fouceClick;

    public void setOnFouceListener(CompoundButton.OnCheckedChangeListener fouceClick) {
        this.fouceClick = fouceClick;
        cb_fouce.setOnCheckedChangeListener(fouceClick);
    }

    public void setOnStateListen(CompoundButton.OnCheckedChangeListener stateCheckedListen) {
        this.tb_open.setOnCheckedChangeListener(stateCheckedListen);
    }

    public void setPlayCheckListen(CompoundButton.OnCheckedChangeListener playCheckListen) {
        this.rb_play.setOnCheckedChangeListener(playCheckListen);
    }

    public void close() {
        view_mediaController.setVisibility(View.GONE);
    }

    public void show() {
        view_mediaController.setVisibility(View.VISIBLE);
    }

    /**
     * setChecked runs the listener given to setOnStateListen when the state actually changes.
     */
    public void setOpen(boolean isOpen) {
        tb_open.setChecked(isOpen);
    }

    /**
     * Only clickability changes; the box keeps its checked state and text.
     */
    public void setFouceEnable(boolean enable) {
        cb_fouce.setClickable(enable);
    }

    /** Sets the follow box with its listener detached, so setting it sends no follow request. */
    public void setFouce(boolean isFouce) {
        cb_fouce.setOnCheckedChangeListener(null);
        cb_fouce.setChecked(isFouce);
        cb_fouce.setOnCheckedChangeListener(fouceClick);
    }

    /**
     * The count is shown as the box's text; when animate is true, it runs the good_zoomout
     * animation loaded in the constructor.
     */
    public void setFouce(String fouce_count, boolean animate) {
        cb_fouce.setText("" + fouce_count);
        if (animate)
            cb_fouce.startAnimation(animation);
    }

    @Override
    public void onMyResume() {
    }

    public void setTitle(String title) {
        this.tv_title.setText(title);
    }

    /**
     * setPlay and setPause change only the button's icon, not its checked state, so the play
     * listener does not fire.
     */
    public void setPlay() {
        rb_play.setButtonDrawable(R.drawable.icon_control_play);
    }

    public void setPause() {
        rb_play.setButtonDrawable(R.drawable.icon_control_pause);
    }

    /**
     * Turns both the text box and the danmaku toggle on or off together.
     */
    public void setDanmukuEnable(boolean enable) {
        edt_input.setEnabled(enable);
        edt_input.setClickable(enable);
        tb_open.setClickable(enable);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Empty text is ignored for every action id. IME_ACTION_UNSPECIFIED is accepted as well,
        // so a plain Enter key also sends.
        String source = view.getText().toString();
        if (!TextUtils.isEmpty(source)) {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // With no action registered, the text stays in the box and the overlay stays
                // visible.
                if (action != null) {
                    action.onSend(new Danmuku(Data.play_id, source), true);
                    edt_input.setText("");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edt_input.getWindowToken(), 0);
                    }
                    close();
                }

            }
        }
        // Returning false marks the action as not consumed, so the editor's default handling still
        // runs.
        return false;
    }

    public void setGoodEnable(boolean enable) {
        tv_good.setClickable(enable);
    }

    /**
     * Same pattern as the follow counter: set the text and optionally play the zoom animation.
     */
    public void setGood(String good, boolean animate) {
        tv_good.setText("" + good);
        if (animate)
            tv_good.startAnimation(animation);
    }


    /**
     * Callback for outgoing messages; showDirect is passed as true from onEditorAction, and
     * onSendGift is not called from this class.
     */
    public static interface DanmukuAction {
        void onSend(Danmuku danmuku, boolean showDirect);

        void onSendGift(Gift gift);
    }

}
