/*
 * Volley request that sends the given parameters as form fields and decodes the reply body as
 * UTF-8 text. parseNetworkResponse tries to build a JSONObject from that text but returns null in
 * every case, including when parsing succeeds.
 */
package com.veltevan.tespec;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyGetCompanyInfoAnim extends Request<JSONObject>{

	HashMap<String, String> parameters = null;

	public VolleyGetCompanyInfoAnim(HashMap<String, String> params, int method, String url, Response.ErrorListener listener) {
		// The request is built as POST whatever the method argument holds.
		super(Request.Method.POST, url, listener);
		this.parameters = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError{
		return parameters;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

		try {
			String response_string = new String(response.data, "UTF-8");

			try {
				new JSONObject(response_string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return null;
	}


	@Override
	protected void deliverResponse(JSONObject response) {

	}
}
