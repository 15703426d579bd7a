/*
 * Edits or deletes one product received as a Serializable argument under the key "Product".
 * onCreateView fills the views from it, and the save and delete buttons each open a progress
 * dialog and call requestProductChange with the matching endpoint and operation type. That method
 * posts the product id, plus the edited name and price for an update, with this fragment as both
 * Volley listeners. A successful JSON reply shows a confirmation whose OK button returns to
 * frag_products. Network or parse errors dismiss the progress dialog and show the toast "Error".
 */
package com.quarara.your.resource;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.quarara.your.resource.Admin.frag_products;
import com.quarara.your.resource.BasicSetup.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class EditProduct extends Fragment implements Response.Listener<String>, Response.ErrorListener {
    private Product product;
    TextView text_id;
    TextView text_updated_at;
    TextView text_added_at;
    EditText edt_product_name;
    EditText edt_product_price;
    Button btn_save_product;
    Button btn_delete_product;

    ProgressDialog progressDialog;
    MainActivity mainActivity;
    public EditProduct() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_edit_product, container, false);
        // Precondition: the fragment must be created with arguments holding a Product under
        // "Product". Without arguments, getArguments() returns null and this line throws.
        product=(Product)getArguments().getSerializable("Product");
        text_id=(TextView)view.findViewById(R.id.text_id);
        text_updated_at=(TextView)view.findViewById(R.id.text_updated_at);
        text_added_at=(TextView)view.findViewById(R.id.text_added_at);

        edt_product_name=(EditText)view.findViewById(R.id.edt_product_name);
        edt_product_price=(EditText)view.findViewById(R.id.edt_product_price);

        btn_save_product=(Button)view.findViewById(R.id.btn_save_product);
        btn_delete_product=(Button)view.findViewById(R.id.btn_delete_product);
        mainActivity=(MainActivity)getActivity();
        // The product fields are Strings, so setText takes them as text and not as resource ids.
        text_id.setText(product.id);
        text_updated_at.setText(product.updated_at);
        text_added_at.setText(product.added_at);
        edt_product_name.setText(product.name);
        edt_product_price.setText(product.price);
        btn_save_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The callbacks dismiss whatever dialog this field holds, so it is assigned before
                // the request is queued.
                progressDialog=new ProgressDialog(mainActivity);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Uploading Product");
                // Cancelling the dialog with back only hides it; the request keeps running and its
                // callback still fires.
                progressDialog.setCancelable(true);
                progressDialog.show();
                requestProductChange("https://www.inventory-hub.example/webservice_products/update_product","update");
            }
        });
        btn_delete_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog=new ProgressDialog(mainActivity);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Deleting Product");
                progressDialog.setCancelable(true);
                progressDialog.show();
                requestProductChange("https://www.inventory-hub.example/webservice_products/delete_product","delete");
            }
        });
        return view;
    }
    private void requestProductChange(String url,final String operationType)
    {
        // Each call creates and starts a separate Volley queue.
        RequestQueue queue=Volley.newRequestQueue(getActivity());
        // Passing this as both listeners routes the reply to onResponse and any failure to
        // onErrorResponse below.
        StringRequest request= new StringRequest(Request.Method.POST,url,this,this){
            @Override
            protected Map<String,String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", product.id);
                // Only "update" adds name and price; a "delete" request carries just the id.
                if (operationType.equals("update")){
                    params.put("name", edt_product_name.getText().toString());
                    params.put("price", edt_product_price.getText().toString());
                }
                return params;
            }
        };
        queue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        mainActivity.showToast("Error");
    }
    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            // A reply without a "success" key throws JSONException and falls to the catch. A value
            // of "true" yields the message "trueChanges Succeeded".
            String message=jsonObject.getString("success");
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            // The dialog is not cancelable, so it closes only through OK, which always leads to
            // closefragment.
            builder.setMessage(message+"Changes Succeeded").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            closefragment();
                        }
                    });
            AlertDialog alert=builder.create();
            // The progress dialog is closed before the confirmation appears, so the two are never
            // shown together.
            progressDialog.dismiss();
            alert.show();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            mainActivity.showToast("Error");
        }


    }
private void closefragment(){
    // Returns to the product list by handing a new frag_products to the activity.
    mainActivity.addMainFragment(frag_products.newInstance());
}
}
