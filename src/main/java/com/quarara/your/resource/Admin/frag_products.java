/*
 * Shows the current company's products in a RecyclerView and opens an edit or add screen from it.
 * onCreateView builds the list backed by productList, then queues a Volley POST whose form params
 * carry comp_id from the activity's login preferences. This fragment is both the success and the
 * error listener. onResponse parses the JSON products array into Product objects, appends them to
 * productList and notifies the adapter, and both callbacks stop the swipe spinner. Tapping a row
 * passes the Product at that position to EditProduct as a serializable argument.
 */
package com.quarara.your.resource.Admin;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.quarara.your.resource.AddProduct;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.EditProduct;
import com.quarara.your.resource.Product;
import com.quarara.your.resource.ProductAdapter;
import com.quarara.your.resource.R;
import com.quarara.your.resource.RecyclerItemClickListener;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_products extends Fragment implements Response.Listener<String>, Response.ErrorListener{

    private RecyclerView pList;
    MainActivity mMainActivity;
    FloatingActionButton btn_add_product;

    /**
     * This same instance is passed to ProductAdapter. onResponse appends to it and then calls
     * notifyDataSetChanged so the list redraws.
     */
    private List<Product> productList;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frag = inflater.inflate(R.layout.fragment_frag_products, container, false);
        pList =(RecyclerView) frag.findViewById(R.id.product_list);


        //swipeRefresh
        swipeRefreshLayout = (SwipeRefreshLayout) frag.findViewById(R.id.swipe_refresh_layout);
        // The spinner starts before loading begins. onResponse and onErrorResponse stop it.
        swipeRefreshLayout.setRefreshing(true);
        // Pulling to refresh only stops the spinner and does not request the products again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(false);

            }
        });


        // Created fresh on each onCreateView, so a recreated view starts empty until the request
        // refills it.
        productList = new ArrayList<Product>();
        adapter = new ProductAdapter(getActivity(), productList);

        linearLayoutManager =new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dividerItemDecoration = new DividerItemDecoration(
                pList.getContext(),
                linearLayoutManager.getOrientation()
        );
        pList.setHasFixedSize(true);
        pList.setLayoutManager(linearLayoutManager);
        pList.addItemDecoration(dividerItemDecoration);
        pList.setAdapter(adapter);

        //onClick of item

        pList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), pList ,new RecyclerItemClickListener.OnItemClickListener() {

            // position comes from RecyclerItemClickListener and indexes productList, the list the
            // adapter displays.
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                // putSerializable requires Product to be Serializable. EditProduct receives it
                // under the key "Product".
                bundle.putSerializable("Product", productList.get(position));

                EditProduct fragment = new EditProduct();
                fragment.setArguments(bundle);

                mMainActivity.addMainFragment(fragment);

            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));


        // Assigned after the click listener is attached. This works because the listener reads
        // mMainActivity only when a row is tapped, and this line has already run by then.
        mMainActivity = (MainActivity)getActivity();
        mMainActivity.addTitle("->Products");


        RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        String url = "https://www.backend.example/webservice_products/get_products";

        // getParams is overridden so Volley sends comp_id as a POST form field. comp_id falls back
        // to an empty string when no login value is stored.
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();

                params.put("comp_id",mMainActivity.mPrefLogin.getString("comp_id",""));

                return params;
            }
        };

        // The request runs asynchronously, and Volley delivers onResponse or onErrorResponse on
        // the main thread later.
        queue.add(request);


        btn_add_product = (FloatingActionButton) frag.findViewById(R.id.btn_add_product);
        btn_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMainActivity.addMainFragment(AddProduct.newInstance());
            }
        });


        return frag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("this failed","https://www.backend.example/webservice_products/get_pro");
        error.printStackTrace();
        swipeRefreshLayout.setRefreshing(false);
        mMainActivity.showToast("Unable to get products");
    }

    @Override
    public void onResponse(String response) {
        // The dialog covers only the parsing. It is dismissed at the end of this method whether
        // parsing succeeds, hits the error branch, or throws JSONException, because that exception
        // is caught inside.
        mMainActivity.showProgressDialog("Loading Products");
        try {

            JSONObject mJsonObjectMain = new JSONObject(response);


            // getString returns a JSON boolean as its text, so both true and "true" match here. In
            // the error branch nothing is added and the list stays as it was.
            if (mJsonObjectMain.getString("error").equals("true")) {

                mJsonObjectMain.getString("error_message");


            } else {
                final JSONArray mJsonArray = mJsonObjectMain.getJSONArray("products");
                // Each element must have all six fields. A missing field throws JSONException,
                // which ends the loop and keeps the products parsed so far. For example, if
                // element 2 lacks price, elements 0 and 1 stay in the list.
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                    String id = mJsonObject.getString("id");
                    String comp_id = mJsonObject.getString("comp_id");

                    String name = mJsonObject.getString("name");

                    String price = mJsonObject.getString("price");
                    String updated_at = mJsonObject.getString("updated_at");
                    String added_at = mJsonObject.getString("added_at");


                    Product product = new Product(id, comp_id, name, price, updated_at, added_at);

                    Log.e("response_no_error", id + comp_id + name + price);
                    productList.add(product);

                }

            }

        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Reached after a successful parse, the error branch, or a caught JSONException, so in
        // each case the spinner stops and the adapter redraws whatever productList now holds.
        swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        mMainActivity.dismissProgDialog();

    }

    public static frag_products newInstance() {

        return new frag_products();
    }
}
