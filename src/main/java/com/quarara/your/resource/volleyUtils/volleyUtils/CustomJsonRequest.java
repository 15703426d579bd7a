/*
 * Volley request that turns a response body into a JSONObject and hands it to a response listener.
 * Headers come from the caller, and a second map, when given, becomes the body through Volley's
 * parameter encoding. One constructor always builds a GET with headers only; the other accepts any
 * method with both maps.
 */
package com.quarara.your.resource.volleyUtils.volleyUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A request for retrieving a {@link org.json.JSONObject} response body at a given URL. */
public class CustomJsonRequest extends Request<JSONObject> {

	/** Listener to notify when we have a parsed response */
	private Response.Listener<JSONObject> listener;
	/**
	 * Given back as-is by getHeaders, so a null map from the caller stays null.
	 */
	private Map<String, String> headerParams;
	/**
	 * Only the method-taking constructor sets this; requests built with the GET constructor leave
	 * it null.
	 */
	private Map<String, String> urlParams;

	
		public CustomJsonRequest(String url, Map<String, String> params,Response.Listener<JSONObject> responseListener,
				Response.ErrorListener errorListener) {

		// Always GET here, and the supplied map is treated as headers rather than as parameters.
		super(Method.GET, url, errorListener);
		this.listener = responseListener;
		this.headerParams = params;
		
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Volley uses this map to form the request body; null means none is sent.
		return urlParams;
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		
		return headerParams;
	}

	public CustomJsonRequest(int method, String url,Map<String, String> headerParams,
			Map<String, String> urlParams, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		
		super(method, url, errorListener);
		this.listener = responseListener;
		this.headerParams = headerParams;
		this.urlParams = urlParams;
	}
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> parsed;
	
		try {
		
			// The charset comes from Content-Type, falling back to Volley's ISO-8859-1 default
			// when it is absent.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		
			// Cache headers of the response decide how Volley stores the parsed result.
			parsed = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
			
		} catch (UnsupportedEncodingException e) {
			
			// Both an unknown charset and malformed JSON end as a ParseError sent to the error
			// listener, and the response listener is not called.
			parsed = Response.error(new ParseError(e));
			
		} catch (JSONException je) {
			parsed = Response.error(new ParseError(je));
		}

		return parsed;

	}

	
	@Override
	protected void deliverResponse(JSONObject response) {
		// Reached only after parsing succeeded, with the JSONObject built above.
		listener.onResponse(response);
	}
}
