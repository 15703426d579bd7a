/*
 * Adds one product for the logged-in company. The save button posts the name and price fields
 * together with the stored company id, and the fragment is its own Volley listener. A response
 * carrying a "success" string shows an alert whose OK opens the product list fragment. A parse
 * failure or a network error closes the progress dialog and shows an error toast.
 */
package com.quarara.your.resource;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quarara.your.resource.Admin.frag_products;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProduct extends Fragment implements Response.Listener<String>, Response.ErrorListener {

    EditText edt_product_name, edt_product_price;
    Button btn_save_product;
    /**
     * Static, so it is shared by every instance and reassigned each time a view is created; the
     * callbacks use whichever activity set it last.
     */
    static MainActivity mainActivity;

    public static Fragment newInstance() {
        return new AddProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);

        mainActivity = (MainActivity)getActivity();

        edt_product_name = (EditText)view.findViewById(R.id.edt_product_name);
        edt_product_price = (EditText)view.findViewById(R.id.edt_product_price);
        btn_save_product = (Button)view.findViewById(R.id.btn_save_product);

        btn_save_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postProduct();
            }
        });
        return view;
    }

    /**
     * A new request queue is made on each tap. getParams reads the text fields when Volley builds
     * the request body, not at the moment of the click.
     */
    private void postProduct() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        String url="https://www.orderdesk.example/webservice_products/add_product";

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, this, this) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> json = new HashMap<String, String>();
                // The company id is read from the login preferences under Constant.comp_id, and an
                // empty string is sent when it is missing.
                json.put("comp_id", mainActivity.mPrefLogin.getString(Constant.comp_id, ""));
                json.put("name", edt_product_name.getText().toString());
                json.put("price", edt_product_price.getText().toString());
                return json;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(mStringRequest);

        // The progress dialog is opened after enqueuing, and both callbacks close it.
        mainActivity.showProgressDialog("Uploading Product");
    }

    @Override
    public void onResponse(String response) {

        try {
            // Requires a "success" key; its value starts the message, so "Done" would display
            // "Done in adding product". Without the key, the catch branch runs instead.
            String success = new JSONObject(response).getString("success");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(success + " in adding product")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closefragment();
                        }
                    });


            AlertDialog alert = builder.create();

            mainActivity.dismissProgDialog();

            alert.show();

        } catch (JSONException e) {
            e.printStackTrace();
            mainActivity.dismissProgDialog();
            mainActivity.showToast("Error");
        }
    }

    private void closefragment() {
        // Replaces the main content with a fresh product list fragment.
        mainActivity.addMainFragment(frag_products.newInstance());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network and HTTP failures end the same way as a bad body: the progress dialog closes and
        // a generic toast appears.
        mainActivity.dismissProgDialog();
        mainActivity.showToast("Error");
    }
}
