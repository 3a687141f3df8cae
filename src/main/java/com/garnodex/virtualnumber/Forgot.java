/*
 * Checks that an email was typed and the device is online, then posts it with type "forgot" to
 * Main.URL_LOGIN through the shared Volley queue while a progress dialog shows. Whatever the
 * server answers, its "mesg" is shown as a toast and the screen stays open. Unlike account
 * creation, no answer code is read.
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
 * Forgot password screen: posts the account's email and shows the server's answer.
 */
public class Forgot extends AppCompatActivity {
    Main GBL=new Main();
    /**
     * Replaced on each send; both callbacks dismiss the dialog this field holds when they run.
     */
    ProgressDialog pd;
    EditText email;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        email = (EditText)findViewById(R.id.email);
        send = (Button)findViewById(R.id.button);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets an error and nothing is sent. With no network, only a toast
                // is shown.
                if(email.getText().toString().isEmpty()){
                    email.setError("Enter Email");
                }else if (GBL.InternetCheck(Forgot.this)){
                    // Kept in a final so getParams, which Volley calls when it builds the request
                    // body, can read it after onClick returns.
                    final String Email_data=email.getText().toString();
                    pd = ProgressDialog.show(Forgot.this, "Password Reset", "Please Wait...");

                    StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    pd.dismiss();
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        Toast.makeText(getApplicationContext(), obj.getString("mesg").toString(), Toast.LENGTH_LONG).show();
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
                                    Toast.makeText(Forgot.this,error.toString(),Toast.LENGTH_LONG).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("email", Email_data);
                            params.put("type", "forgot");
                            return params;
                        }
                    };
                    // This is the same application-wide queue every other screen uses, created on
                    // first use.
                    RequestQueue requestQueue = Main.Queue(Forgot.this);
                    requestQueue.add(postRequest);

                }else{
                    Toast.makeText(getApplication(),"Please Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
