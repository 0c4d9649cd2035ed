package com.base.nd.activity;

import android.content.Intent;
import android.net.Uri;

import com.belrador.gamesdk.Function;
import com.mobile.fps.cmstrike.com.Notify;
import com.quaveren.csmwat.unity.en.ENMainActivity;
import com.quaveren.csmwat.unity.en.SplashActivity;

/***
 * The game's main activity: hosts Unity and serves its Platform* calls.
 */
public class MainActivity extends ENMainActivity {
    /** The ND account's token, read by the wallet. */
    public static String user_token = "";

    @Override
    public void onNDStop() {
    }

    @Override
    public void onNDRestart() {
    }

    @Override
    public void onNDActivityResult(int i, int j, Intent intent) {
        Function.getInstance().onActivityResult(i, j, intent);
    }

    @Override
    public void onNDDestroy() {
    }

    @Override
    public String PlatformSdkIdND() {
        return getChannelid();
    }

    @Override
    public void onNDResume() {
    }

    @Override
    public void onNDPause() {
    }

    @Override
    public void PlatformInitND() {
        Function.getInstance().init(this);
    }

    @Override
    public void PlatformLoginND() {
        Function.getInstance().login(this);
    }

    @Override
    public void PlatformPayND(String productId, String productName, String productDesc, String money, String unit,
                              String coinNum, String rmb2moneyRate, String serverId, String extension, String regist) {
    }

    @Override
    public void PlatformRoleInfoND(String sendtype, String playerid, String rolename, String rolelevel,
                                   String viplevel, String serverid, String servername, String laborunion) {
    }

    @Override
    public void PlatformExitGameND() {
        Function.getInstance().exitGame();
    }

    @Override
    public void PlatformExitCallbackND() {
        Notify.toExit();
    }

    @Override
    public void PlatformLogoutND() {
        Function.getInstance().ugameLogout(this);
    }

    @Override
    public void PlatformOpenURLND(String url) {
    }

    @Override
    public void PlatformOpenQQND(String qq) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    @Override
    public void PlatformOpenZhiboND(String data) {
    }

    @Override
    public void PlatformShareND(String data) {
    }

    @Override
    public void PlatformCreateInfoND(String data) {
    }

    @Override
    public void PlatformRegistNotifyND(String data) {
        registNotify(data, SplashActivity.class.getName());
    }

    @Override
    public void PlatformUnRegistNotifyND(String data) {
        unregistNotify(data, SplashActivity.class.getName());
    }

    @Override
    public void PlatformLevelUpND(String rolelevel) {
    }
}
