/*
 * Application subclass that sets up the app's shared services when the process starts, in a fixed
 * order. It registers the activity lifecycle tracker, gives CommonAPI its base address, key and
 * game id, opens the private preferences store, and sets up crash reporting, file paths and the
 * API layer. It then opens the wallet database session and swaps the SERIF typeface. It keeps
 * itself in a static field so helpers such as ActivityLifeCycle can reach preferences without a
 * Context, and it holds the psd string that ActivityLifeCycle clears. Two static parsers turn
 * amount strings that contain commas into doubles.
 */
package com.base.nd.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.base.nd.wallet.API;
import com.base.nd.wallet.dao.DaoMaster;
import com.base.nd.wallet.dao.DaoSession;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.AppFilePath;
import com.mobile.fps.cmstrike.com.BaseAPP;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class APP extends BaseAPP {
    /**
     * Passed to CommonAPI.init in onCreate, which appends relative paths to it directly, so it
     * needs its trailing slash.
     */
    public static String API_HEAD = "http://api.game.example/";

    private static int GAME_ID = 65;
    private static String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * ActivityLifeCycle resets it to the empty string when the app goes to the background, or on
     * resume once 30 minutes have passed since the stored record time.
     */
    public static String psd = "";
    private DaoSession daoSession;
    /**
     * Set at the start of onCreate and null before that, so static callers such as
     * ActivityLifeCycle.getLongValue can only work after it.
     */
    private static APP sInstance;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static APP getsInstance() {
        return sInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes stored in them can be
        // loaded.
        MultiDex.install(APP.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the try block, so the instance is reachable even if a later initialiser
        // throws.
        sInstance = this;
        // All initialisers share one catch: if one throws, every step after it is skipped and the
        // exception is only printed.
        try {
            registerActivityLifecycleCallbacks(new ActivityLifeCycle());
            //初始化登录url 秘钥 游戏id
            CommonAPI.init(API_HEAD, SECRET_KEY, GAME_ID);
            // The preferences file is named after the package with a "_preference" suffix.
            SharedPreferencesUtil.init(getApplicationContext(), getPackageName() + "_preference",
                    Context.MODE_PRIVATE);
            initBugly();
            AppFilePath.init(this);
            API.init(this);
            initGreenDao();
            replaceTypefaceField();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBugly() {
        //设置bugly
        String packageName = getPackageName();
// 获得进程名字
        String processName = getProcessName(android.os.Process.myPid());
// 设置是否为上报进程
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(
                this);
        // Reports are uploaded only by the process whose name equals the package name, or by any
        // process whose name could not be read.
        userStrategy.setUploadProcess(processName == null
                || processName.equals(packageName));
        userStrategy.setAppChannel("PH64");
        userStrategy.setAppVersion("2.41");
        userStrategy.setAppPackageName("com.alretia.fps.thekillbox");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and returns it, or null if reading fails; trim
     * also strips the trailing NUL characters that pad that file.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                // The reader stays null if opening the file threw.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化GreenDao，创建钱包数据库的会话
     */
    private void initGreenDao() {
        //获取Sqlite操作类
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "wallet", null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        ETHWalletDaoUtils.setSafe();
    }


    /**
     * 通过反射将默认的 SERIF 字体替换为 assets 中的字体。
     */
    private void replaceTypefaceField() {
        //创建一个字体对象，通过AssetManager从字体文件夹中读取字体文件
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AGENCYB.TTF");
        // createFromAsset runs outside this try, so a missing font file throws up to onCreate's
        // catch, and the steps after it are skipped.
        Field field;
        try {
            // Overwrites the static SERIF field, so later reads of Typeface.SERIF return the asset
            // font; if the field can't be found or set, the default font stays.
            field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an amount. If it contains both commas and a dot, the commas count as thousands
     * separators and are dropped ("1,234.5" gives 1234.5). Returns 0 on null or unparsable input.
     */
    public static double getDoubleFix(String amo) {
        double result = 0;
        try {
            //修复 . 逗号用法的问题点
            if (amo.contains(",")) {
                if (amo.contains(".")) {
                    amo = amo.replaceAll(",", "");
                } else {
                    // Start equals end, so this inserts a dot before the last comma; then every
                    // comma is removed: "1,5" becomes "1.,5", then "1.5", and "1,234" likewise
                    // gives 1.234.
                    StringBuilder str = new StringBuilder(amo);
                    str.replace(amo.lastIndexOf(","), amo.lastIndexOf(","),
                            String.valueOf('.'));
                    amo = str.toString();
                    amo = amo.replaceAll(",", "");
                }
            }
            result = Double.parseDouble(amo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getDoubleFix, every comma is simply dropped, so "1,5" parses as 15.0; null or
     * unparsable input gives 0.
     */
    public static double getDouble(String amo) {
        double result = 0;
        try {
            //修复 . 逗号用法的问题点
            amo = amo.contains(",") ? amo.replaceAll(",", "") : amo;
            result = Double.parseDouble(amo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
