/*
 * Static helpers log account, role and payment events through one AppEventsLogger shared across
 * the process. onCreate, called from FacebookClass.oncreate with the Application, must run first
 * to create that logger. event() silently drops events while the logger is null, but the ROLE and
 * PAY methods call the logger directly and so need it to exist. ID is shared state: upRoleInfo
 * sets it, and levelUp reads it.
 */
package com.belrador.fb;

import android.content.Context;
import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.quaveren.cmswat.baseapi.utils.L;
import com.belrador.gamesdk.AppsFlyer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;

public class FacebookEvents implements FacebookEventInter{

    /**
     * Holds the uid from the last upRoleInfo call, and stays null until that call.
     */
    public static String ID;
    public static Context context;
	public static AppEventsLogger appEventsLogger;
	public static void event(String event){
		event(event,null);
	}
	public static void event(String event,Bundle bundle){

		if (appEventsLogger == null)
			return;
		if (bundle == null) {
			appEventsLogger.logEvent(event);
		} else {
			appEventsLogger.logEvent(event, bundle);
		}
	}

	public static void onCreate(Context context){
		FacebookEvents.context = context;
		appEventsLogger = AppEventsLogger.newLogger(context);
	}

	public static String getTimestamp(){
		Date date = new Date(System.currentTimeMillis());
		// The text format follows the device's default locale, so the same moment can appear
		// differently on different devices.
		return date.toLocaleString();
	}
	public static class ACCOUNT{
		public static void login(){
			event(Event.ACCOUNT_LOGIN);
		}

		/**
		 * The user ID is set only after onCreate has created the logger; before that the call does
		 * nothing.
		 */
		public static void setAccountId(String id) {
			if (appEventsLogger != null) {
				AppEventsLogger.setUserID(id);
			}
		}
		/**
		 * Builds a bundle of role and server fields (uid is stored under "imei"), records uid as
		 * the account id for both Facebook and AppsFlyer, and sends the bundle as user properties;
		 * the callback only logs the response.
		 */
		public static void upRoleInfo(final String loginChannel, String sendType, String roleID, String roleName, String roleLevel, String roleVipLevel,
				String zoneId, String sname, String labourId, String uid) {
			Bundle bundle=new Bundle();
			bundle.putString("sendtype",sendType);
			bundle.putString("playerid",roleID);
			bundle.putString("rolename", roleName);
			bundle.putString("rolelevel",roleLevel);
			bundle.putString("viplevel",roleVipLevel);
			bundle.putString("serverid", zoneId);
			bundle.putString("loginChannel",loginChannel);
			bundle.putString("servername",sname);
			bundle.putString("laborunion",labourId);
			bundle.putString("imei",uid);

			ID=uid;
			setAccountId(ID);
			AppsFlyer.setAccountId(ID);
			AppEventsLogger.updateUserProperties(bundle,new GraphRequest.Callback(){
				@Override
	            public void onCompleted(GraphResponse response) {
	                if (response != null) {
						L.fb("updateUserProperties="+response.toString()+"="+loginChannel);
	                }
	                
	            }		
			});
		}

		public static void login(String channelId){// guest fb gp

			event(Event.ACCOUNT_LOGIN);
			event(Event.ACCOUNT_LOGIN+"_"+channelId);

		}
	}
	public static class ROLE{
		/**
		 * The role id joins three values with underscores, for example fbadid "F", imei "I" and
		 * channel "C" give "F_I_C".
		 */
		public static void create(String imei, String channel , String fbadid){
			Bundle bundle = new Bundle();
			String roleId = fbadid+"_" + imei + "_" + channel;
			bundle.putString(Param.ROLE_ID,roleId);
			bundle.putString(Param.IMEI,imei);
			bundle.putString(Param.CHANNEL,channel);
			bundle.putString(Param.FBADID,fbadid);
			bundle.putString(Param.TIME,getTimestamp());
			
			appEventsLogger.logEvent(Event.ACCOUNT_CREATE,bundle);
		}

		public static void  createInfo(String uid, String region_id) {
			Bundle bundle=new Bundle();
			bundle.putString(Param.UID, uid);
			bundle.putString(Param.SERVICE_ID, region_id);
			appEventsLogger.logEvent(Event.ACCOUNT_CREATE_ROLE,bundle);
		}

		/**
		 * ID is whatever upRoleInfo stored last, so before that call the account id parameter is
		 * null.
		 */
		public static void levelUp (String oldLevel, String uid, String zoneId) {
			Bundle bundle = new Bundle();
			bundle.putString("fb_level", oldLevel);
			bundle.putString(Param.TIME, getTimestamp());
			bundle.putString(Param.UID, uid);
			bundle.putString(Param.SERVICE_ID, zoneId);
			bundle.putString(Param.ACCOUNT_ID,ID);
			appEventsLogger.logEvent("fb_mobile_level_achieved",bundle);
		}


	}

	/**
	 * The CHANNEL_ constants are meant to be passed as payChannel to pay().
	 */
	public static class PAY{
		public static String CHANNEL_GOOGLE="nd_pay_channel_google";
		public static String CHANNEL_MOL = "nd_pay_channel_mol";
		public static String CHANNEL_BLUEPAY="nd_pay_channel_BULEPAY";
		public static String CHANNEL_CODAPAY = "nd_pay_channel_CODAPAY";

		/**
		 * price must be decimal text, for example "4.99" becomes BigDecimal 4.99, and currency
		 * must be an ISO 4217 code, or Currency.getInstance throws and nothing is logged.
		 */
		public static void pay(String price,String serviceId,String currency,String payChannel,String userId,String gid, String channelId, String time){

			Bundle bundle=new Bundle();
			bundle.putString("fb_currency", currency);
			bundle.putString(Param.PAY_CHANNEL, payChannel);
			bundle.putString(Param.UID, userId);
			bundle.putString(Param.CHANNEL_ID, channelId);
			bundle.putString(Param.GID, gid);
			bundle.putString(Param.SERVICE_ID, serviceId);
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// time is in milliseconds; text that is no number is stored as it is.
				String reg = dateFormat.format(new Date(Long.parseLong(time)));
				bundle.putString(Param.TIME, reg);
			} catch (Exception e) {
				bundle.putString(Param.TIME, time);
			}


			Double.parseDouble(price);
			appEventsLogger.logPurchase(new BigDecimal(price),Currency.getInstance(currency), bundle);
			L.d("facebook event onpay="+"_price_"+price);
		}
		public static void order(Context act, String price, String currency, String productID, String channelID, String serverId, String uid){
		}
	}

}
