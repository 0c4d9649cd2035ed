/*
 * Receives FacebookClass login results: a profile, a list of business ids, or failure.
 */
package com.belrador.fb;

import java.util.HashMap;
import java.util.List;

public interface FacebookLoginCallback {
	public void LoginSuccess(String UID,String link, String name);
	public void LoginSuccess(List<HashMap<String, String>> mlist);
	public void LoginFail();
}
