/*
 * Shows the company's name and description, fetched from a server, behind a slide-in animation.
 * onCreate wires the views, loads the two animations, creates a Volley queue and builds a POST
 * request that carries the companyid stored at login. onResume flips the ViewFlipper, and the
 * request is queued from the in-animation's start callback, so nothing is sent until that
 * animation starts. The response fills both text views, or shows "Network issue" on error, and
 * they are made visible when the animation ends. onDestroy stops the queue.
 */
package com.veltevan.tespec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationAct extends Activity {

	private ViewFlipper viewfliper;
	private Animation anim1, anim2;
	TextView companyname, companyInfo;
	private String companyid;
	RequestQueue myqueue;
	private StringRequest postRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.information_act);
		viewfliper = (ViewFlipper) findViewById(R.id.viewflipper);
		companyname = (TextView) findViewById(R.id.company_name);
		companyInfo = (TextView) findViewById(R.id.company_info);
		anim1 = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
		anim2 = AnimationUtils.loadAnimation(this, R.anim.out_from_left);
		myqueue = Volley.newRequestQueue(getApplicationContext());
		SharedPreferences sp = getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// getInt falls back to -1 when no company is stored, so the request then posts the string
		// "-1".
		companyid = sp.getInt("companyid", -1) + "";
		// These placeholders stay if the response is not valid JSON, since the JSONException is
		// only printed.
		companyname.setText("Loading..");
		companyInfo.setText("Loading..");
		create_request_queue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewfliper.setInAnimation(anim1);
		viewfliper.setOutAnimation(anim2);
		viewfliper.showNext();
		// The request is sent only from onAnimationStart, so the fetch is tied to the flip
		// animation rather than to onCreate.
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				myqueue.add(postRequest);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				companyname.setVisibility(View.VISIBLE);
				companyInfo.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the activity is destroyed.
		myqueue.stop();
	}

	/**
	 * Builds the request without sending it; it is added to the queue in onResume's animation
	 * callback.
	 */
	private void create_request_queue() {
		postRequest = new StringRequest(Request.Method.POST,
				getResources().getString(R.string.espec_get_company_anim),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The reply must be a JSON object with "companyname" and "companyinfo"
							// string fields.
							JSONObject jsonobject = new JSONObject(response);
							if (response != null) {
								companyname.setText(jsonobject
										.getString("companyname"));
								companyInfo.setText(jsonobject
										.getString("companyinfo"));
							} else {
								companyname.setText("Network issue");
								companyInfo.setText("Network issue");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("response", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						companyname.setText("Network issue");
						companyInfo.setText("Network issue");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("companyid", companyid);
				return params;
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
