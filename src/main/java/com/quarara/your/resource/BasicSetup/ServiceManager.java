package com.quarara.your.resource.BasicSetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.volleyUtils.MySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' requests to the backend. Each one is a form POST to Constant.BaseUrl plus a path,
 * and its answer reaches the caller's iLoadService on the main thread: rows to onSuccessLoad,
 * strings to onSuccessLoadStringResponse, failures to onFailLoad.
 *
 * The backend answers {"error":"false"|"true", "error_message", "message", "response":[rows]}.
 */
public class ServiceManager {

	//----------------------------------Sign in and attendance----------------------------------

	/**
	 * Signs in and stores the user's details where the screens read them, then answers
	 * Constant.LoggedIn. A refused sign-in goes to onFailLoad.
	 */
	public static void logInReq(final Context mContext, final iLoadService mListener, String userName, String password, String token) throws JSONException {
		// A null token is sent as "" by params().
		post(mContext, mListener, Constant.BaseUrl + "webservice_login/login",
				params("username", userName, "password", password, "token", token),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject mAnswer = new JSONObject(response);
							// If "error" is missing, getString throws and the catch below reports
							// it through onFailLoad.
							if (mAnswer.getString("error").equals("true")) {
								mListener.onFailLoad(mAnswer.optString("error_message"));
								return;
							}
							// Only the first row is read. An empty "response" array throws and
							// ends up in onFailLoad.
							JSONObject mUser = mAnswer.getJSONArray("response").getJSONObject(0);
							String type = mUser.getString("type");
							String user = mUser.getString("username");
							String compId = mUser.getString("comp_id");
							// Both stores are written with commit() before Constant.LoggedIn is
							// announced, so a screen opened in response can read them.
							mContext.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE).edit()
									.putString(Constant.type, type)
									.putString(Constant.user_name, user)
									.putString(Constant.firstName, mUser.optString("first_name"))
									.putString(Constant.lastName, mUser.optString("last_name"))
									.putString(Constant.comp_id, compId)
									.commit();
							// comp_id goes into both stores, and AddEmployeeFragment reads the
							// default-prefs copy. Constant.email gets the user name as typed, not
							// the server's username.
							SharedPreferences.Editor mPref = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
									.putString(Constant.comp_id, compId)
									.putString(Constant.email, userName);
							// This is set only for team leads. Other roles keep any teamLead_name
							// stored earlier.
							if (type.equals(Constant.TeamLeadType)) {
								mPref.putString(Constant.teamLead_name, user);
							}
							mPref.commit();
							mListener.onSuccessLoadStringResponse(Constant.LoggedIn);
						} catch (JSONException e) {
							mListener.onFailLoad(e.toString());
						}
					}
				});
	}

	public static void signOut(Context mContext, iLoadService mListener, String userName) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_login/sign_out",
				params("username", userName), message(mListener));
	}

	/** Answers the admin's user name after storing it as the chat partner (default prefs send_to). */
	public static void getAdminName(final Context mContext, final iLoadService mListener, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_login/get_admin",
				params("comp_id", compId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject mAnswer = new JSONObject(response);
							if (mAnswer.getString("error").equals("true")) {
								mListener.onFailLoad(mAnswer.optString("error_message"));
								return;
							}
							// The first row's username is used. An empty array reaches onFailLoad.
							String admin = mAnswer.getJSONArray("response").getJSONObject(0).getString("username");
							PreferenceManager.getDefaultSharedPreferences(mContext).edit()
									.putString(Constant.sendTo, admin).commit();
							mListener.onSuccessLoadStringResponse(admin);
						} catch (JSONException e) {
							mListener.onFailLoad(e.toString());
						}
					}
				});
	}

	/** status is Constant.signInStatus or Constant.signOutStatus. */
	public static void attendance(Context mContext, iLoadService mListener, String userName, String date, String time, String lat, String lng, String status) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_attendance/add_attendance",
				params("username", userName, "att_date", date, "att_time", time, "lat", lat, "lng", lng, "status", status),
				message(mListener));
	}

	/** Answers the raw JSON: its rows have status, att_time, att_date, lat and lng. */
	public static void getAttendance(Context mContext, iLoadService mListener, String userName) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_attendance/get_attendance",
				params("username", userName), raw(mListener));
	}

	public static void addOfficeTime(Context mContext, iLoadService mListener, String compId, String timeIn, String timeOut, String zoneIn, String zoneOut) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_time_schedule/add_time_schedule",
				params("comp_id", compId, "time_in", timeIn, "time_out", timeOut, "zone_in", zoneIn, "zone_out", zoneOut),
				message(mListener));
	}

	//----------------------------------Messages----------------------------------

	/** Answers "1" when sent, "0" when not. */
	public static void sendMessage(Context mContext, iLoadService mListener, String sendTo, String userName, String message) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "Webservice_notification/send_message",
				params("sender", userName, "receiver", sendTo, "message", message), flag(mListener));
	}

	/** sendTo is "teamlead" or "all". Answers "1" when sent, "0" when not. */
	public static void sendBroadcastMessage(Context mContext, iLoadService mListener, String sendTo, String userName, String compId, String message) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "Webservice_notification/send_broadcost",
				params("send_to", sendTo, "sender", userName, "comp_id", compId, "message", message), flag(mListener));
	}

	/** To the team lead's own team. Answers "1" when sent, "0" when not. */
	public static void sendBroadcastMessageByTeamLead(Context mContext, iLoadService mListener, String userName, String message) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "Webservice_notification/send_broadcost_teamlead",
				params("sender", userName, "message", message), flag(mListener));
	}

	//----------------------------------Employees----------------------------------

	/**
	 * The company's employees. With Constant.isTeamLeadOnly, the team leads as rows (ID, user name,
	 * status); otherwise the raw JSON.
	 */
	public static void showEmployee(Context mContext, final iLoadService mListener, String compId) throws JSONException {
		// The flag is read on every call. Without it, the raw answer goes to
		// onSuccessLoadStringResponse, not to onSuccessLoad.
		if (!Constant.isTeamLeadOnly) {
			showAllEmployee(mContext, mListener, compId);
			return;
		}
		post(mContext, mListener, Constant.BaseUrl + "webservice_employee/get_employees",
				params("comp_id", compId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray mRows = answerRows(response);
							List<DataProvider> mList = new ArrayList<>();
							for (int i = 0; i < mRows.length(); i++) {
								JSONObject o = mRows.getJSONObject(i);
								// Rows with any other type, or with no type (optString gives ""),
								// are dropped.
								if (o.optString("type").equals(Constant.TeamLeadType)) {
									mList.add(new DataProvider(o.optString("id"), o.optString("username"), o.optString("status")));
								}
							}
							mListener.onSuccessLoad(mList);
						} catch (JSONException e) {
							mListener.onFailLoad(e.getMessage());
						}
					}
				});
	}

	/** Answers the raw JSON: rows of id, type, username, first_name, last_name, email, phoneno, image, status, teamlead. */
	public static void showAllEmployee(Context mContext, iLoadService mListener, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_employee/get_employees",
				params("comp_id", compId), raw(mListener));
	}

	/** Takes the employee whose id is in default prefs emp_id out of its team; the account stays. */
	public static void deleteEmployee(Context mContext, iLoadService mListener) throws JSONException {
		// If emp_id was never stored, the id is sent as "".
		String id = PreferenceManager.getDefaultSharedPreferences(mContext).getString(Constant.emp_id, "");
		post(mContext, mListener, Constant.BaseUrl + "webservice_employee/delete_employee",
				params("id", id), message(mListener));
	}

	/** The team leads and the field executives, each as rows (ID, user name, first name, last name). */
	public static void addTeam(Context mContext, final iLoadService mListener, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_employee/get_employees",
				params("comp_id", compId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray mRows = answerRows(response);
							List<DataProvider> mTeamLeads = new ArrayList<>();
							List<DataProvider> mEmployees = new ArrayList<>();
							for (int i = 0; i < mRows.length(); i++) {
								JSONObject o = mRows.getJSONObject(i);
								// Rows that are neither team leads nor field executives are
								// dropped. Both lists go to the two-list onSuccessLoad.
								DataProvider row = new DataProvider(o.optString("id"), o.optString("username"),
										o.optString("first_name"), o.optString("last_name"));
								if (o.optString("type").equals(Constant.TeamLeadType)) {
									mTeamLeads.add(row);
								} else if (o.optString("type").equals(Constant.FieldExecutiveType)) {
									mEmployees.add(row);
								}
							}
							mListener.onSuccessLoad(mTeamLeads, mEmployees);
						} catch (JSONException e) {
							mListener.onFailLoad(e.getMessage());
						}
					}
				});
	}

	/** Field executives of a team lead, as rows (employee name). */
	public static void showEmployeeOfTeam(Context mContext, iLoadService mListener, String teamLeadName) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + Constant.UrlGetEmployeeListOfTeam,
				params("teamlead", teamLeadName),
				rows(mListener, false, new Row() {
					@Override
					public DataProvider make(JSONObject o) {
						return new DataProvider(o.optString("username"));
					}
				}));
	}

	//----------------------------------Teams----------------------------------

	/** Answers the raw JSON: rows of id, teamlead, employees. */
	public static void showTeam(Context mContext, iLoadService mListener, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_team/get_teams",
				params("comp_id", compId), raw(mListener));
	}

	public static void deleteTeam(Context mContext, iLoadService mListener, String teamId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_team/delete_team",
				params("id", teamId), message(mListener));
	}

	/** employees is a JSON array of the members' names. */
	public static void AddTeamValues(Context mContext, iLoadService mListener, String compId, String teamName, String teamLead, String employees) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_team/add_team",
				params("comp_id", compId, "team_name", teamName, "teamlead", teamLead, "employees", employees),
				message(mListener));
	}

	/** The company's teams, as rows (ID, team lead, status). */
	public static void getTeamListRoute(Context mContext, iLoadService mListener, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + Constant.UrlgetTeamList,
				params("comp_id", compId),
				rows(mListener, false, new Row() {
					@Override
					public DataProvider make(JSONObject o) {
						return new DataProvider(o.optString("id"), o.optString("teamlead"), o.optString("status"));
					}
				}));
	}

	//----------------------------------Route points----------------------------------

	/** A team lead's route points, as rows; none is a failure. */
	public static void getRoutesList(Context mContext, iLoadService mListener, String teamLeadName) throws JSONException {
		// The name goes into the path, not the body, so it is percent-encoded: "Ann Lee" becomes
		// "Ann%20Lee". The body is empty.
		post(mContext, mListener, Constant.BaseUrl + Constant.UrlgetRoutesList + Uri.encode(teamLeadName),
				params(), rows(mListener, true, routePoint()));
	}

	/** A team's route points for a date, as rows; none is a failure. */
	public static void getRoutesOnMap(Context mContext, iLoadService mListener, String compId, String teamLeadName, String date) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_root_maps/get_root_maps",
				params("comp_id", compId, "teamlead", teamLeadName, "date", date),
				rows(mListener, true, routePoint()));
	}

	/** A field executive's route points for a date, as rows; none is a failure. */
	public static void getRouteOnMapFieldExecutive(Context mContext, iLoadService mListener, String userName, String date) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_emp_tasks/get_emp_tasks",
				params("username", userName, "date", date),
				rows(mListener, true, routePoint()));
	}

	public static void AddRouteMapVal(Context mContext, iLoadService mListener, String compId, String teamLeadName, String description, String lat, String lng, String address) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_root_maps/add_root_maps",
				params("comp_id", compId, "teamlead", teamLeadName, "description", description, "lati", lat, "long", lng, "address", address),
				message(mListener));
	}

	public static void deleteRoute(Context mContext, iLoadService mListener, String id) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_root_maps/delete_root_maps",
				params("id", id), message(mListener));
	}

	public static void AddEmployeeRoute(Context mContext, iLoadService mListener, String compId, String teamLeadName, String userName, String lat, String lng, String address) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + Constant.UrlAddEmployeeRoute,
				params("comp_id", compId, "teamlead", teamLeadName, "username", userName, "lati", lat, "long", lng, "address", address),
				message(mListener));
	}

	public static void updateEmployeeRoute(Context mContext, iLoadService mListener, String userName, String lat, String lng, String address) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + Constant.UrlUpdateEmployeeRoute,
				params("username", userName, "lati", lat, "long", lng, "address", address),
				message(mListener));
	}

	public static void deleteFieldexRoutePoint(Context mContext, iLoadService mListener, String id) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "webservice_emp_tasks/delete_task",
				params("id", id), message(mListener));
	}

	//----------------------------------Check-outs and live locations----------------------------------

	/** A field executive's check-outs, as rows (ID, user name, description, lat, lng, shop name, added at). */
	public static void getCheckInList(Context mContext, iLoadService mListener, String userName, String compId) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "Webservice_chcek_out/get_val",
				params("username", userName, "comp_id", compId),
				rows(mListener, false, new Row() {
					@Override
					public DataProvider make(JSONObject o) {
						return new DataProvider(o.optString("id"), o.optString("username"), o.optString("description"),
								o.optString("lati"), o.optString("long"), o.optString("shop_name"), o.optString("added_at"));
					}
				}));
	}

	public static void postCheckInDetail(Context mContext, iLoadService mListener, String compId, String teamLead, String userName, String shopName, String description, String lat, String lng) throws JSONException {
		post(mContext, mListener, Constant.BaseUrl + "Webservice_chcek_out/add_val",
				params("comp_id", compId, "teamlead", teamLead, "username", userName, "shop_name", shopName,
						"description", description, "lati", lat, "long", lng),
				message(mListener));
	}

	/** A location recorded offline. Safe to call off the main thread. */
	public static void postOfflineLocValues(Context mContext, iLoadService mListener, String lat, String lng, String date, String teamLead, String userName) {
		// Unlike the other requests, this one declares no JSONException.
		post(mContext, mListener, Constant.BaseUrl + "Webservice_live_tracking/add_live_root",
				params("lati", lat, "long", lng, "added_at", date, "teamlead", teamLead, "username", userName),
				message(mListener));
	}

	//----------------------------------Requests and answers----------------------------------

	private static void post(Context mContext, final iLoadService mListener, String url, final Map<String, String> params, Response.Listener<String> answer) {
		// Every request shares this error path: network, timeout and HTTP errors all reach
		// onFailLoad as error.toString(). Volley delivers both listeners on the main thread.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, answer,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListener.onFailLoad(error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map as the POST body. The same map is returned on every
				// call.
				return params;
			}
		};
		// MySingleton is handed the caller's Context.
		MySingleton.getInstance(mContext).getRequestQueue().add(postRequest);
	}

	/** Keys and values in turn; a null value is sent empty. */
	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<>();
		// Arguments must be key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key, and a repeated key keeps its later value. Example: ("a","1","b",null)
		// gives {a=1, b=""}.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return params;
	}

	/** The rows of an answer; an error answer throws with its message. */
	private static JSONArray answerRows(String response) throws JSONException {
		JSONObject mAnswer = new JSONObject(response);
		// Only "true" counts as an error. A missing "error" throws, and any other value is treated
		// as success.
		if (mAnswer.getString("error").equals("true")) {
			throw new JSONException(mAnswer.optString("error_message"));
		}
		return mAnswer.getJSONArray("response");
	}

	/**
	 * Maps one answer row to a DataProvider, so the request methods differ only in their fields.
	 */
	private interface Row {
		DataProvider make(JSONObject o);
	}

	/** The rows to onSuccessLoad; with noneFails, an empty list goes to onFailLoad instead. */
	private static Response.Listener<String> rows(final iLoadService mListener, final boolean noneFails, final Row row) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray mRows = answerRows(response);
					List<DataProvider> mList = new ArrayList<>();
					for (int i = 0; i < mRows.length(); i++) {
						mList.add(row.make(mRows.getJSONObject(i)));
					}
					// noneFails is set only by the route point requests, which is why the message
					// is fixed.
					if (noneFails && mList.isEmpty()) {
						mListener.onFailLoad("No route points found");
					} else {
						mListener.onSuccessLoad(mList);
					}
				} catch (JSONException e) {
					// One bad row, or an error answer, throws away the whole list.
					mListener.onFailLoad(e.getMessage());
				}
			}
		};
	}

	/** Route point rows: ID, team, company, lat, lng, address, description, added at, updated at. */
	private static Row routePoint() {
		return new Row() {
			@Override
			public DataProvider make(JSONObject o) {
				return new DataProvider(o.optString("id"), o.optString("team_id"), o.optString("comp_id"),
						o.optString("lati"), o.optString("long"), o.optString("address"), o.optString("description"),
						o.optString("added_at"), o.optString("updated_at"));
			}
		};
	}

	/** The answer's message to onSuccessLoadStringResponse, or its error message to onFailLoad. */
	private static Response.Listener<String> message(final iLoadService mListener) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject mAnswer = new JSONObject(response);
					// Any "error" value other than "true" counts as success. A missing "message"
					// arrives as "".
					if (mAnswer.getString("error").equals("true")) {
						mListener.onFailLoad(mAnswer.optString("error_message"));
					} else {
						mListener.onSuccessLoadStringResponse(mAnswer.optString("message"));
					}
				} catch (JSONException e) {
					mListener.onFailLoad(e.toString());
				}
			}
		};
	}

	/** "1" to onSuccessLoadStringResponse when the answer is not an error, else "0". */
	private static Response.Listener<String> flag(final iLoadService mListener) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Unlike message(), only "false" counts as sent. Any other value, or an answer
					// that is not JSON, gives "0" rather than onFailLoad.
					mListener.onSuccessLoadStringResponse(new JSONObject(response).getString("error").equals("false") ? "1" : "0");
				} catch (JSONException e) {
					mListener.onSuccessLoadStringResponse("0");
				}
			}
		};
	}

	/** The answer as it came, to onSuccessLoadStringResponse. */
	private static Response.Listener<String> raw(final iLoadService mListener) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The "error" field is not checked here, so callers get error answers as success
				// too.
				mListener.onSuccessLoadStringResponse(response);
			}
		};
	}
}
