/*
 * Holds splash, video and OBB flags as ints, each read as true only when it equals 1.
 */
package com.mobile.fps.cmstrike.com.model;

public class AppConfig {

	public int isSlpash;
	public int isVideo;
	public int isObb;

	public int obbCode;
	public Long obbSize;

	public boolean isSlpash(){
		return isSlpash==1;
	}
	public boolean isVideo(){
		return isVideo==1;
	}
	public boolean isObb(){return isObb==1;}
}
