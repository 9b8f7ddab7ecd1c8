/*
 * Volley request that always POSTs to a URL passed through JsonHttpClient.resolveUrl, sends the
 * given map as form parameters and parses the body as a JSON object. Parse failures become
 * ParseError responses for the error listener; successes go to the listener along with cache
 * headers taken from the response.
 */
package com.wellerel.app;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wellerel.app.network.JsonHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求类
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> headers;

    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map headers) {
        super(Request.Method.POST, JsonHttpClient.resolveUrl(url), errorListener);
        this.listener = listener;
        this.headers = headers;
    }


    // The map is posted as form parameters.
    @Override
    protected Map<String, String> getParams() {
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The charset comes from the response's Content-Type header, with Volley's ISO-8859-1
            // default when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Both failure kinds become a ParseError, so the caller's error listener handles a bad
            // body the same way as a network error.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        this.listener.onResponse(jsonObject);
    }
}
