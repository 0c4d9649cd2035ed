/*
 * Wraps a Google Play Games sign-in helper in a process-wide singleton that opens achievements,
 * leaderboards and the video capture overlay, submits scores and unlocks achievements. oncreate
 * builds the helper and its listener and must run before any other method, since they all use
 * googleGame_mHelper. A request made while signed out stores a NextStep and starts sign-in, and
 * the listener's success handler then reads that step and performs it. Login results go to the
 * googleGameLoginCallback, capture readiness goes to NdCallback, and caught exceptions are
 * reported to the app tracker with the ACTION_TRY action.
 */
package com.belrador.googlegame;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.quaveren.cmswat.baseapi.utils.L;
import com.quaveren.cmswat.baseapi.utils.ToastUtil;
import com.quaveren.csmwat.unity.en.MyApplication;

public class GoogleGameManager {
	private static GoogleGameManager instance;
	public GameHelper googleGame_mHelper;
	public Activity act;
	public String leaderboardId;
	/**
	 * Static flag set by Login and cleared by Logout; it records the request, not a confirmed
	 * sign-in.
	 */
	public static boolean isGoogleLogin;
	private static String TAG = "UgameSDK";
	
	public NdCallback ndCallback;
	
	/**
	 * Created on the first call and shared by every later caller.
	 */
	public static GoogleGameManager getInstance() {
		 if (instance == null) {
			 instance = new GoogleGameManager();
		 }
		 return instance;
	}
	
	
 /**
  * Receives login success with the player id, or login failure; DoGoogleThing clears it for steps
  * other than LOGIN.
  */
 googleGameLoginCallback callback;
 public void setCallback(googleGameLoginCallback callback) {
	 this.callback = callback;
 }
 
 public enum NextStep {
	    NONE, LOGIN, OpenAchievement, OpenLeadboard, GIVE_GIFT,OpenGCapture
 }
 
 /**
  * Action to run once a pending sign-in succeeds; read by the listener built in oncreate.
  */
 NextStep nextStep;
 
 public void oncreate(Activity act0){
	 act = act0;
	 
	 	googleGame_mHelper = new GameHelper(act, GameHelper.CLIENT_GAMES);
		googleGame_mHelper.enableDebugLog(true);
		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
					@Override
					public void onSignInSucceeded(){
						 String gameid = "";
							// If the player id cannot be read, the sign-in is reported as a login
							// failure and no pending step runs.
							try{
								gameid = Games.Players.getCurrentPlayerId(googleGame_mHelper.getApiClient());
							} catch(Exception e){
								e.printStackTrace();
								L.ug("谷歌游戏圈登陆失败");
				 			 	if(GoogleGameManager.this.callback != null){
						 			 GoogleGameManager.this.callback.onLoginFail();
								}
								return;
							}
						 
						 L.ug("谷歌游戏圈登陆成功:gameid:" + gameid);
						 // Runs the step stored before sign-in; NONE and GIVE_GIFT have no branch
						 // and do nothing here.
						 if(nextStep != null){
							 switch (nextStep) {
							 	case OpenAchievement:
							 		OpenAchievements();
							 		break;
							 	case OpenLeadboard:
							 		OpenLeaderboard();
							 		break;
							 	case LOGIN:
							 		if(callback != null){
							 			 callback.onLoginSuccess(gameid);
							 		}
							 		break;

							 	case OpenGCapture:
							 		L.d("onSignInSucceeded:OpenGCapture="+callback);
							 		if(ndCallback != null){
							 			ndCallback.onOpenCap();
							 			nextStep = null;
							 		}
							 		break;
							 }
						 }
						 
		
					}

					@Override
					public void onSignInFailed(){
						L.ug("谷歌游戏圈登陆失败");
						if(callback != null){
							 callback.onLoginFail();
						}
					}

			
				};
	    
		googleGame_mHelper.setup(gameHelperListener);
		// With connect-on-start off, onStart does not sign in by itself; sign-in waits for a
		// beginUserInitiatedSignIn call.
		googleGame_mHelper.setConnectOnStart(false);
		googleGame_mHelper.onStart(act);
	 
 }
 
 public void setLeaderboardid(String leaderboardid){
	 leaderboardId = leaderboardid;
 }


	public void Login(){
		L.ug("开始谷歌登录");
		// LOGIN makes the success handler pass the player id to callback.
		nextStep = NextStep.LOGIN;
		isGoogleLogin = true;
		googleGame_mHelper.beginUserInitiatedSignIn();
	}
	
 	public void Logout(){
 		isGoogleLogin = false;
  	     if (googleGame_mHelper.isSignedIn()) {
  	    	L.ug("Logouttrue");
              googleGame_mHelper.signOut();
          }else{
        	  L.ug("Logoutfalse");
          }
 	}

 	public void DoGoogleThing(NextStep nextStep){
 		// When already signed in, only the achievement and leaderboard steps act; other steps do
 		// nothing.
 		if(googleGame_mHelper.isSignedIn()){
 			 L.ug("DoGoogleThing--isConnecting");
 			 switch (nextStep) {
	 		 	case OpenAchievement:
	 		 		OpenAchievements();
	 		 		break;
	 		 	case OpenLeadboard:
	 		 		OpenLeaderboard();
	 		 		break;
			 }
 		}else{
 			L.ug("DoGoogleThing--NOTConnect");
 			// Dropping the login callback keeps a failed sign-in for an achievement or leaderboard
 			// request from being reported as a login failure.
 			if(nextStep != NextStep.LOGIN) callback = null;
	 		this.nextStep = nextStep;
			googleGame_mHelper.beginUserInitiatedSignIn();
 		}
 	}
 	
 	
	  public void OpenAchievements(){  
		  try {
			  	L.ug("打开成就页面");
			  	Intent intent = Games.Achievements.getAchievementsIntent(googleGame_mHelper.getApiClient());
		        act.startActivityForResult(intent, 9003);
			  
		  }catch(Exception e){
		      e.printStackTrace();
		      MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY," try-catch:OpenAchievements");
		  }
	        
	    }
	  
	 public void OpenLeaderboard(){
		 // A null or empty id only logs; the id gates the call, while the intent lists every
		 // leaderboard.
		 if(leaderboardId != null && !leaderboardId.equals("")){
				  L.ug("打开排行榜");
			      try{
			    	  Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(googleGame_mHelper.getApiClient());
				      act.startActivityForResult(intent, 9004);
			      }catch(Exception e){
				      e.printStackTrace();
				      MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY," try-catch:OpenLeaderboard");
			      }
		    }else{
		    	L.ug("谷歌排行榜ID为空");
		  }
	  }
	
	   
	  /**
	   * Must be called from the host activity's onActivityResult so the helper receives the
	   * results of the screens it started.
	   */
	  public void onActivityResult(int requestCode, int resultCode, Intent data){
		    L.ug("onActivityResult"+ requestCode);
		    googleGame_mHelper.onActivityResult(requestCode, resultCode, data);
		    
	}

	  public void updateLoaderboardScore(long score){
			L.ug("updateLoaderboardScore" + score);
		 	try{
			     // Scores are dropped when not signed in; leaderboardId comes from
			     // setLeaderboardid.
			     if(googleGame_mHelper.isSignedIn()){
			   		 Games.Leaderboards.submitScore(googleGame_mHelper.getApiClient(), leaderboardId, score);
			     }
			}catch(Exception e){
			      e.printStackTrace();
			      MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY," try-catch:updateLoaderboardScore");
			} 
	  }

	  
	  public void unlockAchievements(String id){
		 	try{
			     if(googleGame_mHelper.isSignedIn()){
			    	 Games.Achievements.unlock(googleGame_mHelper.getApiClient(), id);
			     }
			}catch(Exception e){
			      e.printStackTrace();
			      MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY," try-catch:updateLoaderboardScore");
			} 
	  }
	
	  
	  /**
	   * Notified by the sign-in listener when a capture request made while signed out has
	   * completed sign-in.
	   */
	  public interface NdCallback{
		    public void onOpenCap();
	  }

	  public void setNdCallback(NdCallback callback){
		 	this.ndCallback = callback;
	  }
	 

	  public void startCaptureOver(NdCallback ndCallback){
			 try{
			     if(googleGame_mHelper.isSignedIn()){

			    	 if (!Games.Videos.isCaptureSupported(googleGame_mHelper.getApiClient())) {
		    		        // Capture is not supported.
		    		        ToastUtil.showToast(act, " No supported");
		    		        L.d("PlatformOpenGCaptureOverlay-No supported");
		    		   } else {
			    		   
		    				Intent intent = Games.Videos.getCaptureOverlayIntent(googleGame_mHelper.getApiClient());
			    			act.startActivityForResult(intent,777);
			    			
		    		   		
		    		   }
			     }else{
			    	 //连接中
			    	 	googleGame_mHelper.beginUserInitiatedSignIn();
		    			// On success the listener calls onOpenCap rather than opening the overlay
		    			// itself.
		    			nextStep =  NextStep.OpenGCapture;
		    			// A null argument keeps any callback set earlier.
		    			if(ndCallback != null) GoogleGameManager.this.setNdCallback(ndCallback);
			     }
			}catch(Exception e){
			      e.printStackTrace();
			      MyApplication.sendTracker(GoogleTrackerConfig.Action.ACTION_TRY," try-catch:startCaptureOver");
			} 
	  	
	  	}
	  
	  
    
}
