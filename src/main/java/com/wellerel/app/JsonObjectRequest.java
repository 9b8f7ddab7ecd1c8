package com.wellerel.app;

import com.a.a.i;
import com.a.a.k;
import com.a.a.l;
import com.a.a.n;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求类
 */
public class JsonObjectRequest extends l<JSONObject> {

    private n.b<JSONObject> listener;
    private Map<String, String> headers;

    public JsonObjectRequest(String url, n.b<JSONObject> listener,
                             n.a_2 errorListener, Map headers) {
        super(1, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }


    @Override
    protected Map<String, String> l() {
        return headers;
    }

    @Override
    protected n<JSONObject> a(i response) {
        n<JSONObject> result;
        try {
            String jsonString = new String(response.b,
                    com.a.a.a.e.a(response.c));
            result = n.a(new JSONObject(jsonString),
                    com.a.a.a.e.a(response));
        } catch (UnsupportedEncodingException e) {
            result = n.a(new k(e));
        } catch (JSONException e) {
            result = n.a(new k(e));
        }

        return result;
    }

    @Override
    protected void a(JSONObject jsonObject) {
        this.listener.a(jsonObject);
    }
}
