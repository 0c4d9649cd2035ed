/*
 * Base for request objects that keep a raw response string and the parser built from it;
 * subclasses fill both in their constructors and return typed results from getData. A result code
 * of 0 from the parser counts as success.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.net.parser.BaseParser;

public abstract class BaseNetwork {
	
	public String data;
	
	 /**
	  * Must be set before any network object is constructed: the URL fields below are instance
	  * fields concatenated at construction, so an unset base yields URLs starting with "null".
	  */
	 public static  String BaseAPI;  // 媒体API接口

	    public static  String KEY;

	    public String GET_USER_INFO = BaseAPI + "getuserinfo.php";    // 获取用户信息
	    public String GET_PAGE = BaseAPI + "getpage1.php";            // 获取页面信息
	    public String GET_ROOM_INFO = BaseAPI + "getroominfo.php";    // 进入指定房间信息
	    public String SUBMIT_GOOD = BaseAPI + "up.php";              // 提交点赞
	    public String SUBMIT_FOUCE = BaseAPI + "attentionAnchor.php";  // 提交关注
	    public String SUBMIT_DANMUKU = BaseAPI + "sendDanmaku.php";   // 提交弹幕
	    public String GET_ANCHOR_RANK = BaseAPI + "getAnchorRank.php"; // 获取TOP排行榜
	    public String GET_DANMUKU_GIFT = BaseAPI + "getDanmaku.php";       // 获取弹幕和小礼物
	    public String SUBMIT_GIFT = BaseAPI + "sendgift.php";        // 送礼
	    public String GET_DISPLAY_GIFT = BaseAPI + "getGiftList.php";  // 获取可用礼物
	    public String GET_ROOMS = BaseAPI + "getrooms.php";      // 获取当前所有的房间

	protected Context context;
	protected BaseParser parser;
	
	public BaseNetwork(Context context){
		this.context=context;
	}
	/**
	 * Gives an empty string, not null, when no parser has been created.
	 */
	public String getMessage() {
		return parser!=null?parser.getMessage():"";
	}

	public boolean getSuccess() {
		return (parser != null&&parser.getSuccess()==0);
	}
	
	public abstract Object getData()throws Exception;
	
}
