/*
 * Volley request that decodes the response body into a JSONObject and passes it to the given
 * listener. The caller supplies the headers, and optionally a parameter map that Volley sends as
 * the body. The short constructor always makes a GET with headers only, and the long one takes any
 * method plus both maps.
 */
package com.quarara.your.resource.volleyUtils;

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

/** A request for retrieving a {@link JSONObject} response body at a given URL. */
public class CustomJsonRequest extends Request<JSONObject> {

	/** Listener to notify when we have a parsed response */
	private Response.Listener<JSONObject> listener;
	/**
	 * Returned unchanged by getHeaders, including when the caller passed null.
	 */
	private Map<String, String> headerParams;
	/**
	 * Set only by the long constructor, so it stays null for requests made with the GET
	 * constructor.
	 */
	private Map<String, String> urlParams;

	public CustomJsonRequest(String url, Map<String, String> params,
							 Response.Listener<JSONObject> responseListener,
							 Response.ErrorListener errorListener) {

		// The method is fixed to GET, and the map passed in is used as headers, not as body
		// parameters.
		super(Method.GET, url, errorListener);
		this.listener = responseListener;
		this.headerParams = params;

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Volley encodes this map as the request body; when it is null the request has no body.
		return urlParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		return headerParams;
	}

	public CustomJsonRequest(int method, String url,
							 Map<String, String> headerParams, Map<String, String> urlParams,
							 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

		super(method, url, errorListener);
		this.listener = responseListener;
		this.headerParams = headerParams;
		this.urlParams = urlParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> parsed;

		try {

			// Decodes using the charset from the Content-Type header, or Volley's default of
			// ISO-8859-1 when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			// The cache entry is built from the response headers, so Volley caches the result by
			// its HTTP caching rules.
			parsed = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {

			// Encoding and JSON failures both become a ParseError, which goes to the error
			// listener instead of the response listener.
			parsed = Response.error(new ParseError(e));

		} catch (JSONException je) {
			parsed = Response.error(new ParseError(je));
		}

		return parsed;

	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Called by Volley with the parsed object once parsing has succeeded.
		listener.onResponse(response);
	}
}
