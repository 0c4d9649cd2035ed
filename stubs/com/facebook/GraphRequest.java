// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
// Answers /me/ids_for_business for the signed-in account; any other request gets no body.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject body = null;
        if (token != null && "/me/ids_for_business".equals(path)) {
            try {
                body = new JSONObject().put("data", new JSONArray().put(new JSONObject()
                        .put("id", token.getUserId()).put("app", new JSONObject().put("id", "standin-app"))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        GraphResponse response = new GraphResponse(body);
        if (callback != null) FacebookSdk.MAIN.post(() -> callback.onCompleted(response));
    }
}
