/*
 * Groups the outcome of a call so that one return value can carry the code, the parsed JSON, the
 * raw bytes and the message together.
 */
package com.taltetro.util.urlsession;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Plain result holder; every field stays null until the caller sets it.
 */
public class URLSessionSyncRequestResult {
    public URLSessionResultCode resultCode;
    public JSONObject responseData;
    public ByteArrayOutputStream data;
    public String errMessage;
}
