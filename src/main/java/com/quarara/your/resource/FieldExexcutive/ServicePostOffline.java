/*
 * Uploads check-out records saved in the local database, one at a time, and removes them as it
 * goes. onCreate reads all check_out rows into a list and posts the first to a web endpoint
 * through a shared Volley queue; each success response calls postOfflinedataToserver again, which
 * posts the next row and deletes the one before it. currentItem, size, mCheckOutList and
 * isFirstCall carry this progress between callbacks. The first error response shows a toast and
 * stops the service, leaving the row being sent and all later rows in the table.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ServicePostOffline extends Service {
    SQLiteHelper mhelper;
    List<DataProvider> mCheckOutList;
    /**
     * Index into mCheckOutList of the row posted last; -1 before any post.
     */
    int currentItem = -1;
    /**
     * Row count at the time the list was read; rows added to the table afterwards are not sent in
     * this run.
     */
    int size;

    /**
     * True until the check_out rows are loaded, so the table is read only once per service
     * instance.
     */
    Boolean isFirstCall=true;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mhelper=new SQLiteHelper(getApplicationContext());
        // Work begins in onCreate, which runs once per instance, so a repeat start while uploads
        // are in progress does not start a second pass.
        postOfflinedataToserver();

    }

    // Posts the stored check-out records one by one; each successful response triggers the next.
    private void postOfflinedataToserver() {
        int idToDelete;

        // The index of the row just posted, whose _id is deleted below.
        idToDelete=currentItem;
        // Starts at -1 and increments before each post, so the first post reads index 0.
        currentItem=currentItem+1;

        // With three rows: the first call posts index 0; the next two success callbacks post 1 and
        // 2, each deleting the row before; the last callback finds currentItem 3 equal to size,
        // deletes row 2 and stops.
        if(isFirstCall) {
            // With no check-out rows nothing is posted and the service stops, so that the next
            // start creates it again.
            if (mhelper.getRecordsCount("check_out") != 0) {
                mCheckOutList = mhelper.getAllCheckOut();
                size = mCheckOutList.size();
                isFirstCall = false;
                try {
                    String compId = mCheckOutList.get(currentItem).getCompId();
                    String teamLead = mCheckOutList.get(currentItem).getTeamLead();
                    String userName = mCheckOutList.get(currentItem).getUserName();
                    String shopName = mCheckOutList.get(currentItem).getShopName();
                    String Description = mCheckOutList.get(currentItem).getDescription();
                    String lat = mCheckOutList.get(currentItem).getLat();
                    String longi = mCheckOutList.get(currentItem).getLongi();

                    // The JSONException catch is needed only because postCheckInDetail declares
                    // it.
                    postCheckInDetail(getApplicationContext(), compId, teamLead, userName, shopName, Description, lat, longi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                stopSelf();
            }
        }

        else
        {

            // Another row is left, so it is posted before the previous one is deleted.
            if(currentItem<size) {
                try {
                    postCheckInDetail(getApplicationContext(),mCheckOutList.get(currentItem).getCompId(),
                            mCheckOutList.get(currentItem).getTeamLead(),
                            mCheckOutList.get(currentItem).getUserName(),
                            mCheckOutList.get(currentItem).getShopName(),
                            mCheckOutList.get(currentItem).getDescription(),
                            mCheckOutList.get(currentItem).getLat(),
                            mCheckOutList.get(currentItem).getLongi());
                } catch (JSONException e) {
                    e.printStackTrace();
                }




                try
                {
                    // This delete runs right after the next request is queued, not after it
                    // succeeds, so if row 1 then fails, row 0 is already gone and row 1 is kept.
                    mhelper.deleterecord("check_out",mCheckOutList.get(idToDelete).getId());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
            else
            {
                try
                {

                    // Deletes the last posted row; the others were deleted as each next one was queued.
                    mhelper.deleterecord("check_out",mCheckOutList.get(idToDelete).getId());
                    Toast.makeText(getApplicationContext(),"Successfully posted offline check out detail to server",Toast.LENGTH_LONG).show();
                    stopSelf();
                }
                catch (Exception ex)
                {
                }


            }

        }

    }


    /**
     * Sends the seven values as POST form fields through the shared queue and returns at once; the
     * outcome arrives later in the listeners. getHeaders returns an empty map, so no extra headers
     * are added.
     */
    public void postCheckInDetail(final Context mContext, final String comp_id, final String team_lead, final String username, final String shopname, final String description, final String lati, final String longi) throws JSONException {
        RequestQueue mRequestQueue = MySingleton.getInstance(mContext).getRequestQueue();

        final List<DataProvider> contacts = new ArrayList<>();
        String url = "https://www.field-portal.example/Webservice_chcek_out/add_val";

        StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsePostCheckInDetail", response);
                        // The reply body is only logged; any response that reaches this listener
                        // counts as success and moves on to the next row.
                        postOfflinedataToserver();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("responsePostCheckInDetail", error.toString());
                        Toast.makeText(getApplicationContext(),"Failed to post Offline check out detail",Toast.LENGTH_LONG).show();
                        // Stopping at the first failure keeps the unsent rows in check_out for a
                        // later run.
                        stopSelf();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("comp_id",  comp_id);
                params.put("teamlead", team_lead);
                params.put("username", username);
                params.put("shop_name", shopname);
                params.put("description", description);
                params.put("lati", lati);
                params.put("long", longi);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        };

        // Each attempt may take up to 7500 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
