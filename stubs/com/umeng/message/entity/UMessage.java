package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message (the SDK is not in the registry): reads the fields the app
 * uses from the message JSON, whose display fields sit in its "body" object.
 */
public class UMessage {

    public String title;
    public String text;
    public String ticker;
    public String img;
    public String url;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        img = body.optString("img");
        url = body.optString("url");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
