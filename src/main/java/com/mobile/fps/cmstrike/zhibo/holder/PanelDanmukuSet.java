/*
 * Danmaku display settings panel: speed, text size, text alpha and screen brightness, each shown
 * as a SeekBar with a text label. readSet loads the stored values through DanmukuUtil. refresh
 * then sets each bar's range and position and attaches a listener that updates the label and saves
 * the value. Speed, size and alpha go to SharedPreUtil keys. Brightness is applied to the Activity
 * window and written to the system setting after automatic mode is turned off. The plus and minus
 * icons move a bar by one step, which goes through the same listener.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil;
import com.mobile.fps.cmstrike.zhibo.utils.SharedPreUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

public class PanelDanmukuSet extends BaseHolder implements View.OnClickListener {
    public SeekBar sb_speed;
    public SeekBar sb_size;
    public SeekBar sb_alpha;
    public SeekBar sb_light;

    public TextView tv_speed;
    public TextView tv_size;
    public TextView tv_alpha;
    public TextView tv_light;

    /**
     * speed is in seconds (3 to 8 through the bar), size is 12 to 36, and alpha starts as a 0–255
     * value.
     */
    public int speed, size, alpha;

    public PanelDanmukuSet(Panel settingPanel, Context context) {
        super(context);
        sb_speed = (SeekBar) settingPanel.findViewById(R.id.sb_speed);
        sb_size = (SeekBar) settingPanel.findViewById(R.id.sb_size);
        sb_alpha = (SeekBar) settingPanel.findViewById(R.id.sb_alpha);
        sb_light = (SeekBar) settingPanel.findViewById(R.id.sb_light);

        tv_speed = (TextView) settingPanel.findViewById(R.id.tv_speed);
        tv_size = (TextView) settingPanel.findViewById(R.id.tv_size);
        tv_alpha = (TextView) settingPanel.findViewById(R.id.tv_alpha);
        tv_light = (TextView) settingPanel.findViewById(R.id.tv_light);
        // Speed, size and light get plus and minus buttons; alpha can only be changed by dragging.
        registView(settingPanel, R.id.iv_speed_add, R.id.iv_speed_reduce, R.id.iv_size_add, R.id.iv_size_reduce,
                R.id.iv_light_add, R.id.iv_light_reduce);
        // readSet must run first, because refresh positions the bars from the speed, size and
        // alpha fields.
        readSet();
        refresh();
    }

    public void readSet() {
        speed = DanmukuUtil.getSpeed(context);
        tv_speed.setText(speed + "秒");
        size = DanmukuUtil.getSize(context);
        tv_size.setText("" + size);
        alpha = DanmukuUtil.getAlpha(context);
        // Converts 0–255 to a whole percentage; for example, 128 * 100 / 255 = 50, so it shows
        // "50%".
        tv_alpha.setText(alpha * 100 / 255 + "%");
        int light = readLight();
        tv_light.setText(light * 100 / 255 + "%");
    }

    public void refresh() {
        setMySpeedSeekbar(sb_speed, tv_speed);
        setMyTextSizeSeekBar(sb_size, tv_size);
        setMyTextAlphaSeekbar(sb_alpha, tv_alpha);
        setMyLightSeekbar(sb_light, tv_light);
    }

    @Override
    public void clear() {
    }

    @Override
    public void onMyResume() {
    }

    /**
     * Each id is looked up in the panel. If an id is missing, findViewById gives null, the call
     * throws, and the exception is caught, so the remaining ids are still registered.
     */
    public void registView(Panel panel, int... ids) {
        for (int id : ids
        ) {
            try {
                panel.findViewById(id).setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_speed_add) {
            onSbChangeClick(sb_speed, true);
        } else if (id == R.id.iv_speed_reduce) {
            onSbChangeClick(sb_speed, false);
        } else if (id == R.id.iv_size_add) {
            onSbChangeClick(sb_size, true);
        } else if (id == R.id.iv_size_reduce) {
            onSbChangeClick(sb_size, false);
        } else if (id == R.id.iv_light_add) {
            onSbChangeClick(sb_light, true);
        } else if (id == R.id.iv_light_reduce) {
            onSbChangeClick(sb_light, false);
        }
    }

    /**
     * One step up or down. SeekBar clamps progress to 0..max, so clicks at an end change nothing.
     * A real change runs the bar's listener, which saves the new value.
     */
    public void onSbChangeClick(SeekBar seekBar, boolean is_add) {
        int progress = seekBar.getProgress();
        if (is_add) {
            progress++;
        } else {
            progress--;
        }
        seekBar.setProgress(progress);
    }

    public void setMySpeedSeekbar(SeekBar seekBar, final TextView tv) {
        // Progress 0–5 maps to 3–8 seconds; for example, progress 2 gives speed 5, shown as "5秒".
        seekBar.setMax(5);
        // The position is set before the listener is attached, so loading the panel does not write
        // the preference back.
        seekBar.setProgress(speed - 3);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speed = progress + 3;
                tv.setText(speed + "秒");
                SharedPreUtil.putIntValue(context, "danmuku_speed", speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setMyTextSizeSeekBar(SeekBar seekBar, final TextView tv) {
        // Progress 0–24 maps to text sizes 12–36; for example, a stored size of 20 puts the bar at
        // 8.
        seekBar.setMax(24);
        seekBar.setProgress(size - 12);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = progress + 12;
                tv_size.setText("" + size);
                SharedPreUtil.putIntValue(context, "danmuku_text_size", size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setMyTextAlphaSeekbar(SeekBar seekBar, final TextView tv) {
        seekBar.setMax(255);
        seekBar.setProgress(alpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alpha = progress;
                // After a drag, the field holds the percentage, while the preference gets the raw
                // 0–255 progress.
                alpha = alpha * 100 / 255;
                tv_alpha.setText(alpha + "%");
                SharedPreUtil.putIntValue(context, "danmuku_text_alpha", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setMyLightSeekbar(SeekBar seekBar, final TextView tv) {
        seekBar.setMax(255);
        // The bar starts at the current system brightness, or at 255 if it cannot be read.
        seekBar.setProgress(readLight());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer percentage, for example 200 * 100 / 255 = 78.
                int percent = progress * 100 / 255;
                tv_light.setText(percent + "%");
                saveLight(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * context must be an Activity for the window cast. The window's brightness takes a 0–1
     * fraction, for example 255 gives 1.0. The same 0–255 value is then written to the system
     * setting, which needs the app to be allowed to change system settings.
     */
    public void saveLight(int lightValue) {
        closeAutoLight();
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = lightValue / 255f;
        ((Activity) context).getWindow().setAttributes(lp);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightValue);
    }

    /**
     * A manual value has no lasting effect while the system is in automatic mode. A missing mode
     * setting is only logged.
     */
    public void closeAutoLight() {
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure to read the setting leaves the default of 255.
     */
    public int readLight() {
        int lightValue = 255;
        try {
            lightValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return lightValue;
    }
}
