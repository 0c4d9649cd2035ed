/*
 * Holds string constants used as category and action labels for tracker events.
 */
package com.belrador.googlegame;

/**
 * 谷歌Tracker常量池
 */
public class GoogleTrackerConfig {
	
	public static class Catetory {
		public static String ND_ERROR = "catetory_nd_error";
	}
	
	
	public static class Action {
		public static String ACTION_TRY = "action_try_catch";
	}
	
}
