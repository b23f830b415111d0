package com.veltevan.tespec;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the given params as a form and hands the answer body, as it came, to the listener.
 * Defect_Section sends the certified defect JSON (also under the "json" param) this way and reads
 * the new espec id from the body. Answers are not cached.
 */
public class VolleySendString extends Request<String> {

	HashMap<String, String> parameters = null;
	private final Response.Listener<String> listener;

	public VolleySendString(HashMap<String, String> params, String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String json) {
		super(Request.Method.POST, url, errorListener);
		this.parameters = params;
		this.listener = listener;
		setShouldCache(false);
		Log.d("VolleySendString", json + "");
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return parameters;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
