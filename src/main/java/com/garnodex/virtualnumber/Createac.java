/*
 * Collects a username, email and password, checks that each is filled and that the device is
 * online, then posts them with type "createac" to Main.URL_LOGIN through the shared Volley queue.
 * A progress dialog opened before the post is dismissed by whichever callback runs, success or
 * error. The server's JSON answer is shown as a toast from its "mesg" field, and its "code"
 * decides whether the screen closes.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create account screen. On success it finishes, back to Login.
 */
public class Createac extends AppCompatActivity {
    /**
     * This instance is used only for InternetCheck; the URL and the queue are reached statically.
     */
    Main GBL=new Main();
    /**
     * Reassigned on each submit; the callbacks dismiss whatever dialog this field holds when they
     * run.
     */
    ProgressDialog pd;
    EditText username,email,password;
    Button create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createac);
        username = (EditText)findViewById(R.id.username);
        email = (EditText)findViewById(R.id.email);
        password = (EditText)findViewById(R.id.password);
        create = (Button)findViewById(R.id.button);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field, so only that field shows an error and
                // no request is sent. A field holding only spaces is not empty and passes.
                if(username.getText().toString().isEmpty()){
                    username.setError("Enter Username");
                }else if(email.getText().toString().isEmpty()){
                    email.setError("Enter Email");
                }else if(password.getText().toString().isEmpty()){
                    password.setError("Enter Password");
                }else if (GBL.InternetCheck(Createac.this)){
                    // Copied into finals so the anonymous request can read them in getParams,
                    // which Volley calls later when it builds the body.
                    final String Username_data=username.getText().toString();
                    final String Email_data=email.getText().toString();
                    final String Password_data=password.getText().toString();
                    pd = ProgressDialog.show(Createac.this, "Creating Account", "Please Wait...");

                    StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    pd.dismiss();
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        Toast.makeText(getApplicationContext(), obj.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                        // Any code other than "0" finishes the activity and
                                        // returns to the previous one. A code of "0" leaves the
                                        // form open with its fields as typed.
                                        if(!obj.getString("code").equalsIgnoreCase("0")){
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pd.dismiss();
                                    Toast.makeText(Createac.this,error.toString(),Toast.LENGTH_LONG).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", Username_data);
                            params.put("email", Email_data);
                            params.put("password", Password_data);
                            params.put("type", "createac");
                            return params;
                        }
                    };
                    RequestQueue requestQueue = Main.Queue(Createac.this);
                    requestQueue.add(postRequest);

                }else{
                    Toast.makeText(getApplication(),"Please Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
