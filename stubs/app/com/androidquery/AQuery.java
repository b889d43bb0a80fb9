/*
 * Stand-in for com.androidquery.AQuery. The app calls post(url, JSONObject, type, callback), which
 * the served AQuery 0.25.9 lacks; this class adds just that, with the constructor the app calls,
 * over the served AbstractAQuery, which does the HTTP work. Compiled into the app's classes, it
 * takes the place of the jar's own AQuery class.
 */
package com.androidquery;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Context context) {
        super(context);
    }

    /**
     * Posts the JSON object as the request body. AQuery sends an entity given under POST_ENTITY
     * as it is.
     */
    public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put(POST_ENTITY, new StringEntity(params.toString(), "UTF-8"));
        return ajax(url, body, type, callback);
    }
}
