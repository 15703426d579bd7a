/*
 * Lists the logged-in company's orders and lets the user delete one or add a new one. onCreateView
 * wires the RecyclerView to an OrderAdapter over orderList, creates a Volley queue and calls
 * refreshData. refreshData posts comp_id and username from mMainActivity.mPrefLogin to get_order,
 * and onResponse parses the "orders" array, refills orderList in place and notifies the adapter. A
 * long press asks for confirmation, posts the order's id to delete_order and reloads on success.
 * The floating button opens AddOrder.
 */
package com.quarara.your.resource;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Orders extends Fragment implements Response.Listener<String>, Response.ErrorListener {
    private RecyclerView oList;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * The adapter holds this same list instance, so onResponse clears and refills it instead of
     * replacing the reference.
     */
    private List<Order> orderList;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    RequestQueue queue;
    MainActivity mMainActivity;
    FloatingActionButton btn_add_order;

    public Orders() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_orders, container, false);
        oList=(RecyclerView)view.findViewById(R.id.orders_list);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // The indicator stays on until onResponse turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe only hides the indicator; it does not call refreshData.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        orderList=new ArrayList<>();

        adapter=new OrderAdapter(getActivity(),orderList);
        // This must be set before setAdapter below, since RecyclerView rejects changing stable ids
        // once observers are registered.
        adapter.setHasStableIds(true);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration=new DividerItemDecoration(oList.getContext(),linearLayoutManager.getOrientation());
        oList.setHasFixedSize(true);
        oList.setLayoutManager(linearLayoutManager);
        oList.addItemDecoration(dividerItemDecoration);
        oList.setAdapter(adapter);
        oList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(),
                oList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
            }

            @Override
            public void onLongItemClick(View view, final int position) {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Are you sure?");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("This order will be deleted permanently?");
                // The positive button is labelled "Cancel" and does nothing; the negative button,
                // labelled "Delete", sends the request. Because setCancelable(false) blocks back,
                // one of the two must be pressed.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        String url = "https://www.inventory-hub.example/webservice_order/delete_order";
                        StringRequest request = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // After a successful delete the list is fetched again
                                        // instead of being edited locally.
                                        refreshData();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // The id is looked up by the long-pressed position when Volley
                                // builds the body, so orderList must still hold that order at that
                                // index.
                                params.put("id", orderList.get(position).id);
                                return params;
                            }
                        };
                        // queue is assigned later in onCreateView, but that happens before any
                        // long press can arrive, so it is set by now.
                        queue.add(request);
                    }
                });
                alertDialog.show();
            }
        }));
        // This is set before refreshData, whose getParams reads mMainActivity.mPrefLogin.
        mMainActivity=(MainActivity)getActivity();
        mMainActivity.addTitle("Orders");
        // The queue must exist before refreshData adds to it.
        queue = Volley.newRequestQueue(getActivity());
        refreshData();

        btn_add_order=(FloatingActionButton)view.findViewById(R.id.btn_add_order);
        btn_add_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(AddOrder.newInstance());
            }
        });
        return view;
    }

    private void refreshData() {
        String url = "https://www.inventory-hub.example/webservice_order/get_order";
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Missing keys are sent as empty strings.
                params.put("comp_id", mMainActivity.mPrefLogin.getString(Constant.comp_id, ""));
                params.put("username", mMainActivity.mPrefLogin.getString(Constant.user_name, ""));

                return params;
            }
        };
        queue.add(request);
    }

    @Override
    public void onResponse(String response) {
        mMainActivity.showProgressDialog("Loading Orders");
        try {
            JSONObject mJsonObjectMain = new JSONObject(response);
            // On the error branch orderList is left as it was, though the adapter is still
            // notified below.
            if (mJsonObjectMain.getString("error").equals("true")) {
                String errorMsg = mJsonObjectMain.getString("error_message");

            } else {
                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("orders");
                // If a later entry lacks a field, the JSONException stops the loop and orderList
                // keeps only the orders parsed before it.
                orderList.clear();

                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    String id = mJsonObject.getString("id");
                    String comp_id = mJsonObject.getString("comp_id");
                    String name = mJsonObject.getString("prod_name");
                    // The Order's name slot takes "prod_name", and its price slot takes the
                    // entry's "username" value.
                    String price = mJsonObject.getString("username");
                    String updated_at = mJsonObject.getString("updated_at");
                    String added_at = mJsonObject.getString("added_at");
                    String quantity = mJsonObject.getString("quantity");
                    Order order = new Order(id, comp_id, name, price, updated_at, added_at, quantity);
                    Log.e("response_no_error", id + comp_id + name + price);

                    orderList.add(order);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These steps run after a success, an error flag and a parse failure alike.
        swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        mMainActivity.dismissProgDialog();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The failure is only logged, so if the first load fails the refresh indicator set in
        // onCreateView stays on.
        Log.e("this failed", "https://www.inventory-hub.example/webservice_products/get_pro");
        error.printStackTrace();
    }

    public static Orders newInstance() {
        Bundle args = new Bundle();
        return new Orders();
    }
}
