/*
 * Shows a three-tab screen in which a RadioGroup and a ViewPager are kept in step. On creation it
 * binds the views and fills the static Data fields with the player's id, name, level and server:
 * fixed values in debug builds, intent extras otherwise. It then fetches the tab definitions on a
 * background task, which builds the pager adapter and the tab labels, and starts a gift-list task
 * one second later. Checking a button moves the pager, and swiping the pager checks the matching
 * button.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobile.fps.cmstrike.zhibo.adapter.MenuTabAdapter;
import com.mobile.fps.cmstrike.zhibo.fragment.ArmsFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.GameFragment;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetPageBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetUserInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Page;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.net.http.GetPageNet;
import com.mobile.fps.cmstrike.zhibo.net.http.GetUserInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.GetDisplayGiftListTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.DebugUtil;
import com.mobile.fps.cmstrike.zhibo.utils.StringUtil;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class ZhiboHomeActivity extends BaseFragmentActivity
    implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
  public ImageView iv_back, iv_close;
  public RadioGroup rg_tab;
  public RadioButton rb_zhibo, rb_game, rb_arms;
  public ViewPager vp_tabs;
  public MenuTabAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    setContentView(R.layout.activity_zhibo_home);
    // initView must run first because initData attaches listeners to the views it finds, and
    // initData must run before GetPageTask because the task reads Data.play_id.
    initView();
    initData();
    new GetPageTask(context, Data.play_id).start();
    // The Handler is created on the main thread, so the gift-list task is started there one second
    // after the page request.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        new GetDisplayGiftListTask(context).start();
      }
    }, 1000);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Data.clear();
  }

  public void initData() {
    if (DebugUtil.isDebug) {// DEBUG
      Data.play_id = 166363;
      Data.play_level = 3;
      Data.play_name = "test";
      Data.server_id = 100244;
    } else {
      // Missing int extras default to 0, so a launch without extras sends player id 0 with later
      // requests; a missing name leaves play_name null.
      Data.play_id = getIntent().getIntExtra("intent_play_id", 0);
      Data.play_name = getIntent().getStringExtra("intent_play_name");
      Data.play_level = getIntent().getIntExtra("intent_play_level", 0);
      Data.server_id = getIntent().getIntExtra("intent_server_id", 0);
      L.d("play_id=" + Data.play_id);
      L.d("play_name=" + Data.play_name);
      L.d("play_level=" + Data.play_level);
      L.d("server_id=" + Data.server_id);
      // The user-info request runs on a plain thread and its result is only logged; any exception
      // is printed, so it never changes the screen.
      new Thread(new Runnable() {
        public void run() {
          try {
            GetUserInfoBuild build = new GetUserInfoBuild(Data.play_id);
            L.d("getuserInfo = " + new GetUserInfoNet(context, build.toJson()).data);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
    }
    iv_back.setOnClickListener(this);
    iv_close.setOnClickListener(this);
    // Six pages on each side of the current one stay alive, which is more than the three tabs
    // need, so no tab fragment is destroyed when switching tabs.
    vp_tabs.setOffscreenPageLimit(6);
    vp_tabs.setOnPageChangeListener(ZhiboHomeActivity.this);
    rg_tab.setOnCheckedChangeListener(this);
    rg_tab.check(rb_zhibo.getId());
    rg_tab.requestFocus();
  }

  public void initView() {
    iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_close = (ImageView) findViewById(R.id.iv_close);
    rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
    rb_zhibo = (RadioButton) findViewById(R.id.rb_zhibo);
    rb_game = (RadioButton) findViewById(R.id.rb_game);
    rb_arms = (RadioButton) findViewById(R.id.rb_arms);
    vp_tabs = (ViewPager) findViewById(R.id.vp_tab);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any checked id other than the first two buttons selects page 2; smoothScroll false makes the
    // pager jump without animation.
    if (group.getId() == R.id.rg_tab) {
      if (checkedId == R.id.rb_zhibo) {
        vp_tabs.setCurrentItem(0, false);
      } else if (checkedId == R.id.rb_game) {
        vp_tabs.setCurrentItem(1, false);
      } else {
        vp_tabs.setCurrentItem(2, false);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.iv_close) {
      finish();
    }
  }

  public void setAdapter(List<PageItem> data) {
    adapter = new MenuTabAdapter(context, getSupportFragmentManager(), data);
    vp_tabs.setAdapter(adapter);
  }

  @Override
  public void onPageSelected(int position) {
    // Checking the button calls onCheckedChanged again for the page already shown. Page 0 calls
    // onMyResume on both static fragment instances, page 1 on ArmsFragment, page 2 on
    // GameFragment, and any other position does nothing.
    switch (position) {
      case 0:
        rb_zhibo.setChecked(true);
        GameFragment.instances.onMyResume();
        ArmsFragment.instances.onMyResume();
        break;
      case 1:
        rb_game.setChecked(true);
        ArmsFragment.instances.onMyResume();
        break;
      case 2:
        rb_arms.setChecked(true);
        GameFragment.instances.onMyResume();
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  public class GetPageTask extends BaseAsyncTask {
    public int playerId;

    public GetPageTask(Context context, int playerId) {
      super(context, true, true);
      this.playerId = playerId;
    }

    @Override
    protected Object doInBackground(Object... params) {
      super.doInBackground(params);
      GetPageBuild build = new GetPageBuild(playerId);
      Object net = null;
      try {
        // If the request cannot be built, the exception is printed and null is returned, which
        // onSuccess skips.
        net = new GetPageNet(context, build.toJson());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return net;
    }

    @Override
    public void onFailed(String data) {
      // Prefixing an empty string turns a null message into the text "null".
      ToastUtil.showToast(context, "" + data);
    }

    @Override
    public void onSuccess(Object net) {
      try {
        // Only a Page result updates the tabs; any other result, or an exception while applying
        // it, leaves the tabs unchanged.
        if (net != null && net instanceof Page) {
          Page page = (Page) net;
          setAdapter(page.data);
          setRadioButtonText(page.data);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Labels are matched by each item's index field, not by list order: 0 sets the first button, 1
   * the second, and any other index (2 or 7, say) the third, so a later such item overwrites an
   * earlier one. A null list leaves the labels as they are.
   */
  public void setRadioButtonText(List<PageItem> list) {
    if (list != null) {
      for (PageItem item : list) {
        if (item.index == 0) {
          rb_zhibo.setText(StringUtil.get(item.title));
        } else if (item.index == 1) {
          rb_game.setText(StringUtil.get(item.title));
        } else {
          rb_arms.setText(StringUtil.get(item.title));
        }
      }
    }
  }
}
