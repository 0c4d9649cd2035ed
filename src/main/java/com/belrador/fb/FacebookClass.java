/*
 * A single shared instance connects one host activity to the Facebook SDK for login, link and
 * photo sharing, app invites, purchase logging and app activate/deactivate events. oncreate must
 * run first: it stores the activity, starts the SDK and the event logger, and registers
 * loginCallback and sharecallback on one CallbackManager. The host activity must pass its results
 * to onActivityResult so that manager can hand each login or share outcome to the matching
 * callback. Those callbacks then report to whichever FacebookLoginCallback or
 * FacebookShareUrlCallback was set through the setters.
 */
package com.belrador.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.csmwat.unity.en.MyApplication;
import com.quaveren.csmwat.unity.en.R;
import com.belrador.googlegame.GoogleTrackerConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookClass  {
	private static FacebookClass instance;
	String TEMP_caption;
	String TEMP_description;
	String TEMP_link;
	String TEMP_name;
	CallbackManager callbackManager;

	ShareDialog shareDialog;
	FacebookLoginCallback fblogincallback;
	FacebookShareUrlCallback shareUrlCallback;

	Activity act;
	/**
	 * Lazily creates the one instance on first call, and every later call returns that same
	 * object.
	 */
	public static FacebookClass getInstance(){
		if(instance==null)
			instance=new FacebookClass();
        return instance;
	}
	public void setLoginCallback(FacebookLoginCallback fblc){
		this.fblogincallback=fblc;
	}

	public void setShareUrlCallback(FacebookShareUrlCallback fsuc){
		this.shareUrlCallback=fsuc;
	}
	/**
	 * Logs a purchase of price in US dollars through a new logger bound to act, so oncreate must
	 * have run first.
	 */
	public void EVENT_NAME_PURCHASED(double price){
		AppEventsLogger logger = AppEventsLogger.newLogger(act);
		logger.logPurchase(
				new BigDecimal(price),
				Currency.getInstance("USD"));
	}

	/**
	 * Sets up the SDK and the shared FacebookEvents logger before the CallbackManager, and
	 * registers both callbacks on that one manager so a single onActivityResult call can dispatch
	 * login and share results.
	 */
	public void oncreate(final Activity act,Bundle savedInstanceState) {
		this.act=act;
		FacebookSdk.sdkInitialize(act);
		FacebookEvents.onCreate(act.getApplication());

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,loginCallback );

		shareDialog = new ShareDialog(act);
		shareDialog.registerCallback(callbackManager, sharecallback);
	
	}

	/**
	 * Must be called from the host activity's onActivityResult, or login and share outcomes never
	 * reach the callbacks; if oncreate has not run, the null manager's exception is caught and
	 * only printed.
	 */
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		try {

			logSth("FBonActivityResult");
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    /**
     * Turns each share dialog outcome into cancel, fail or success on shareUrlCallback; with no
     * listener set, the outcome is only logged.
     */
    FacebookCallback<Sharer.Result> sharecallback=new FacebookCallback<Sharer.Result>() {

    	@Override
    	public void onCancel() {
    		logSth("share onCancel");
    		if (shareUrlCallback != null)
    			shareUrlCallback.cancel();
    	}

    	@Override
    	public void onError(FacebookException error) {
    		logSth("share onError");
    		if (shareUrlCallback != null)
    			shareUrlCallback.fail();
    	}
    	@Override
    	public void onSuccess(Sharer.Result result) {
    		logSth("share success");
    		if (shareUrlCallback != null)
    			shareUrlCallback.success();

    	}
    };
	/**
	 * Reports the login outcome to fblogincallback, and both cancel and error come through as the
	 * same LoginFail.
	 */
	FacebookCallback<LoginResult> loginCallback=new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
            try {

                Profile profile=Profile.getCurrentProfile();

                // When a profile is present, success is reported with its id, link and name;
                // otherwise the business ids are fetched asynchronously with the new access token.
                if (profile != null) {
                    fblogincallback.LoginSuccess(profile.getId(),profile.getLinkUri().toString(), profile.getName());

                }else{
                    new GraphRequest(
                            loginResult.getAccessToken(), "/me/ids_for_business", null,
                            HttpMethod.GET,new GraphRequest.Callback(){
                        @Override
                        public void onCompleted(GraphResponse response) {


                            logSth("facebook登陆回调:ids_for_business:"+(response!=null?response.toString():"null"));
                            if (response!=null) {
                                JSONObject content=response.getJSONObject();
                                List<HashMap<String, String>> list = new ArrayList<>();
                                // Each entry of "data" becomes one map, for example
                                // {"id":"A","app":{"id":"B"}} yields {fbid=A, appid=B}; if a JSON
                                // error stops the loop, entries read before it stay in the list.
                                if(content != null){
                                    try {
                                        if (content.has("data")) {
                                            JSONArray data = content.getJSONArray("data");

                                            for (int i = 0; i < data.length(); i++) {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("fbid", data.getJSONObject(i).getString("id"));
                                                map.put("appid", data.getJSONObject(i).getJSONObject("app").getString("id"));
                                                list.add(map);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A non-empty list counts as success even if only part of the
                                // response was parsed; an empty list or missing "data" counts as
                                // failure.
                                if(list.size()!=0){
                                    if (fblogincallback != null)
                                        fblogincallback.LoginSuccess(list);
                                }else{
                                    if (fblogincallback != null)
                                        fblogincallback.LoginFail();
                                }
                            }else{
                                if (fblogincallback != null)
                                    fblogincallback.LoginFail();
                            }
                        }
                    }).executeAsync();
                }


            } catch (Exception e) {
                // Errors are reported as a tracker event under ACTION_TRY and as a failed login.
                e.printStackTrace();
                if (fblogincallback != null)
                    fblogincallback.LoginFail();

                MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY,"try-catch:Facebook login error");
            }

        }

		@Override
		public void onCancel() {
			if (fblogincallback != null)
				fblogincallback.LoginFail();
		}

		@Override
		public void onError(FacebookException error) {
			if (fblogincallback != null)
				fblogincallback.LoginFail();
		}
	};

	public void logout() {

		LoginManager.getInstance().logOut();
	}
	/**
	 * Logs out first, which clears the current access token and profile, so the profile check in
	 * loginCallback sees only the result of this login; then it asks for the email and friends
	 * read permissions.
	 */
	public void login() {

		logout();
		LoginManager.getInstance().logInWithReadPermissions(act,
				Arrays.asList("email", "user_friends"));
	}

	/**
	 * Shows the bitmap as a one-photo post, and the outcome goes to sharecallback.
	 */
	public void ShareBitMap(Bitmap bitmap) {

		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap)
				.build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
		shareDialog.show(content);
	}

	/**
	 * desc becomes the link title and caption its description; if the dialog cannot show link
	 * content, a toast appears and no callback is called.
	 */
	public void ShareUrl(String desc,String caption,String link) {
		logSth("ShareUrl"+desc+"|"+caption+"|"+link);
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(desc)
					.setContentDescription(caption)
					.setContentUrl(Uri.parse(link))
					.build();

			shareDialog.show(linkContent);
		}else{

			Toast.makeText(act,act.getResources().getString(R.string.cant_send_fb_requset ), Toast.LENGTH_SHORT).show();
		}

	}

	public void onPause() {
	    // Logs 'app deactivate' App Event.
	    AppEventsLogger.deactivateApp(act);
	}


	public void onResume() {
	    // Logs 'app activate' App Event.
		logSth("facebook激活app");
	    AppEventsLogger.activateApp(act);
	}


	/**
	 * No callback is registered for invites, so their outcome never reaches shareUrlCallback; if
	 * the dialog is unavailable, the same toast as for sharing is shown.
	 */
	public void invite(String appLinkUrl, String previewImageUrl) {
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImageUrl)
					.build();
			AppInviteDialog.show(act, content);
		}else{

			Toast.makeText(act,act.getResources().getString(R.string.cant_send_fb_requset ), Toast.LENGTH_SHORT).show();
		}
	}
	public void logSth(String msg){
		L.ug(msg);
	}
}
