/*
 * Builds and uploads a product order for the logged-in company. When the view is created, it posts
 * the company id to a products endpoint, and the fragment's own onResponse fills orderList for the
 * RecyclerView. Tapping a row opens a quantity dialog, and its Done button calls setQuantity then
 * stageOrder. Both read the row stored in lastSelectedCard, so that field must be set before the
 * dialog can finish. The save button turns stageList into one JSON object, posts it, and on
 * success shows an alert whose OK replaces this screen with the Orders fragment.
 */
package com.quarara.your.resource;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class AddOrder extends Fragment implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Row view from the most recent tap; stageOrder reads both the product name and the quantity
     * back from its text views.
     */
    private View lastSelectedCard;

    /**
     * One staged line of the order, holding the quantity as the raw text typed into the dialog.
     */
    public class OrderItem {
        String name;
        String quantity;

        public OrderItem(String name, String quantity) {
            this.name = name;
            this.quantity = quantity;
        }
    }

    /**
     * Staged items in the order they were first chosen, with at most one entry per product name
     * because stageOrder replaces matches. The save button serialises this list in that order.
     */
    private ArrayList<OrderItem> stageList = new ArrayList<>();

    /**
     * Quantity label of the last tapped row, which setQuantity writes into.
     */
    public TextView lastSelectedCardsQuantity;

    public static AddOrder newInstance() {
        return new AddOrder();
    }

    public AddOrder() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Created in onCreateView and reused by the save button's upload request.
     */
    RequestQueue queue;
    MainActivity mMainActivity;
    private DividerItemDecoration dividerItemDecoration;;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list shared with the adapter, appended to by onResponse; the adapter is only told of
     * changes through notifyDataSetChanged.
     */
    private List<Order> orderList;
    private RecyclerView oList;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    FloatingActionButton btn_save_order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_order, container, false);
        oList = (RecyclerView) view.findViewById(R.id.product_list);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // The spinner stays visible until onResponse clears it after the product list arrives or
        // fails to parse.
        swipeRefreshLayout.setRefreshing(true);

        // Pulling to refresh only hides the indicator again; it does not issue a new product
        // request.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        orderList = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(),orderList);
        adapter.setHasStableIds(true);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dividerItemDecoration = new DividerItemDecoration(oList.getContext(), linearLayoutManager.getOrientation());

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        oList.setHasFixedSize(true);

        oList.setLayoutManager(linearLayoutManager);
        oList.addItemDecoration(dividerItemDecoration);

        oList.setAdapter(adapter);
        oList.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity().getApplicationContext(), oList ,new RecyclerItemClickListener.OnItemClickListener() {
                    // The fields are overwritten on every tap, so Done always acts on the row
                    // tapped last.
                    @Override public void onItemClick(final View view, int position) {
                        //List Item Click Listener

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.dialog_quantity);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                        if(dialog != null){
                            int width = ViewGroup.LayoutParams.MATCH_PARENT;
                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                            dialog.getWindow().setLayout(width, height);
                        }

                        lastSelectedCardsQuantity = (TextView) view.findViewById(R.id.text_quantity);
                        lastSelectedCard = view;

                        dialog .show();

                        Button btn_done_quantity = (Button)dialog.findViewById(R.id.btn_done_quantity);
                        btn_done_quantity.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditText editText = (EditText)dialog.findViewById(R.id.edt_quantity);
                                String quantity = editText.getText().toString();
                                // An empty entry closes the dialog without touching the row or
                                // stageList. Entering "3" sets the row label to 3 and stages
                                // (name, "3").
                                if(!quantity.equals("")){
                                    // setQuantity must come first, because stageOrder takes the
                                    // quantity from the row's label rather than from the dialog.
                                    setQuantity(quantity);
                                    stageOrder();
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override public void onLongItemClick(View view, int position) {
                        //No use this time
                    }
                })
        );

        // The cast assumes the hosting activity is MainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity)getActivity();
        mMainActivity.addTitle("Add Order");


        queue = Volley.newRequestQueue(getActivity());
        String url = "https://www.orderdesk.example/webservice_products/get_products";

        // The fragment itself is both listeners, so the product list arrives in onResponse and
        // failures arrive in onErrorResponse below.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, this, this) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> json = new HashMap<String, String>();
                // The company id comes from the login preferences, and an empty string is sent
                // when none is stored.
                json.put("comp_id", mMainActivity.mPrefLogin.getString("comp_id", ""));

                return json;
            }
        };
        queue.add(mStringRequest);

        btn_save_order = (FloatingActionButton) view.findViewById(R.id.btn_save_order);

        btn_save_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds {"comp_id", "username", "products": [{"prod_name", "quantity"}, ...]}.
                // With nothing staged, "products" is an empty array and the request is still sent.
                final JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();

                    for(int i = 0; i < stageList.size(); i++){
                        String name = stageList.get(i).name;
                        String quantity = stageList.get(i).quantity;
                        JSONObject orderObjectJson = new JSONObject();
                        orderObjectJson.put("prod_name", name);
                        orderObjectJson.put("quantity", quantity);
                        jsonArray.put(i, orderObjectJson);
                    }

                    jsonObject.put("comp_id", mMainActivity.mPrefLogin.getString("comp_id", ""));
                    jsonObject.put("username", mMainActivity.mPrefLogin.getString(Constant.user_name, ""));
                    jsonObject.put("products", jsonArray);


                    String url = "https://www.orderdesk.example/webservice_order/add_order";
                    // Uses its own anonymous listeners, since the fragment's onResponse is
                    // reserved for the product list.
                    StringRequest customRequest = new StringRequest(Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject mJsonObjectMain;
                                    try {
                                        mJsonObjectMain = new JSONObject(response);
                                        // A response with an "error" key of any value counts as a
                                        // failure and must carry "error_message". Otherwise a
                                        // "success" string is required, or the JSONException
                                        // branch runs.
                                        if(mJsonObjectMain.has("error")) {
                                            String errorMessage = mJsonObjectMain.getString("error_message");
                                            Log.e("service",
                                                    errorMessage);
                                            mMainActivity.dismissProgDialog();
                                            mMainActivity.showToast(errorMessage);
                                        }else{
                                            //Successfully Order Uploaded

                                            String success = mJsonObjectMain.getString("success");

                                            // The dialog cannot be cancelled, so leaving this
                                            // screen after a successful upload goes only through
                                            // OK.
                                            builder = new AlertDialog.Builder(getActivity());

                                            builder.setMessage(success+ " in Uploading Orders")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            closefragment();
                                                        }
                                                    });


                                            AlertDialog alert = builder.create();

                                            // The progress dialog is closed before the alert
                                            // appears, so both are never on screen at once.
                                            mMainActivity.dismissProgDialog();

                                            alert.show();


                                            Log.e("service",success);
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON, or lacks the expected keys,
                                        // closes the progress dialog and shows a generic error
                                        // toast.
                                        e.printStackTrace();
                                        mMainActivity.dismissProgDialog();
                                        mMainActivity.showToast("Error");
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or HTTP failures go here; String.valueOf guards
                                    // against a null message in the log call.
                                    Log.e("this failed", String.valueOf(error.getMessage()));
                                    error.printStackTrace();
                                    mMainActivity.dismissProgDialog();
                                    mMainActivity.showToast("Error");
                                }
                            }

                    ) {
                        @Override
                        protected Map<String, String> getParams()
                        {
                            Map<String, String>  params = new HashMap<String, String>();
                            // The whole order is sent as the string value of a single form field
                            // named "products", not as a JSON request body.
                            params.put("products", jsonObject.toString());
                            return params;
                        }
                    };

                    queue.add(customRequest);
                    // Shown after enqueuing; every response, parse-failure and error path above
                    // dismisses it.
                    mMainActivity.showProgressDialog("Uploading Orders");

                }catch (Exception e){

                }
            }
        });


        return view;
    }

    private AlertDialog.Builder builder;
    /**
     * Switches the main container to a new Orders fragment.
     */
    private void closefragment() {
        mMainActivity.addMainFragment(Orders.newInstance());
    }

    /**
     * Replacing in place keeps the first position. Staging A=2, B=1, then A=5 gives [A=5, B=1] and
     * not [B=1, A=5].
     */
    private void stageOrder() {
        OrderItem orderItem = new OrderItem(((TextView)lastSelectedCard.findViewById(R.id.text_name)).getText().toString(),
                ((TextView)lastSelectedCard.findViewById(R.id.text_quantity)).getText().toString());
        // a product tapped again replaces its earlier quantity
        for (int i = 0; i < stageList.size(); i++) {
            if (stageList.get(i).name.equals(orderItem.name)) {
                stageList.set(i, orderItem);
                return;
            }
        }
        stageList.add(orderItem);
    }

    /**
     * Writes the typed quantity into the last tapped row so stageOrder can read it back.
     */
    private void setQuantity(String quantity) {
        lastSelectedCardsQuantity.setText(quantity);
    }


    /**
     * A failed product request is only logged; the spinner and the empty list are left as they
     * are.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String url = "https://www.orderdesk.example/webservice_products/get_pro";
        Log.e("this failed",url);
        error.printStackTrace();
    }

    @Override
    public void onResponse(String response) {

        // Shown and dismissed within this one call on the main thread, after the list has been
        // updated.
        mMainActivity.showProgressDialog("Loading Products");

        JSONObject mJsonObjectMain;
        try {
            mJsonObjectMain = new JSONObject(response);
            // When "error" is the string "true", nothing is added. A missing "error" key throws
            // JSONException, so the list also stays unchanged.
            if (mJsonObjectMain.getString("error").equals("true")) {
                mJsonObjectMain.getString("error_message");
            } else {
                //Get Json Array
                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("products");
                // Each product becomes one Order appended to orderList; an exception partway
                // through keeps the products already added.
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                    String id = mJsonObject.getString("id");
                    String comp_id = mJsonObject.getString("comp_id");
                    String name = mJsonObject.getString("name");
                    String price = mJsonObject.getString("price");
                    String updated_at = mJsonObject.getString("updated_at");
                    String added_at = mJsonObject.getString("added_at");

                    Order order = new Order(id,comp_id,name,price,updated_at,added_at);
                    Log.e("response_no_error", id + comp_id + name + price);
                    orderList.add(order);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //Handle Swipe Loading
        swipeRefreshLayout.setRefreshing(false);

        //Notify Adapter
        adapter.notifyDataSetChanged();

        mMainActivity.dismissProgDialog();
    }
}
