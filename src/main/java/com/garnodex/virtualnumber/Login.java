/*
 * Activity that signs the user in and seeds the session the rest of the app reads. A tap on login
 * checks that both fields are filled and that GBL.InternetCheck returns true, then posts the
 * username and password. A reply with code "0" shows the server message. Any other code stores the
 * token, username, a login flag and cached account values in the SKYCALL preferences, then opens
 * Dashboard and finishes. The other two links start Forgot or Createac without touching the
 * preferences.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class Login extends AppCompatActivity {
    Main GBL=new Main();
    /**
     * This is a field because the listeners dismiss it; each tap that passes the checks replaces
     * it with a new dialog.
     */
    ProgressDialog pd;
    /**
     * Must match the name Home, History and Inbox use, since they read what this activity writes.
     */
    public static final String MyPREFERENCES = "SKYCALL" ;
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String TOKEN="token";
    EditText username,password;
    Button login,createac;
    SharedPreferences sharedpreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        username = (EditText)findViewById(R.id.username);
        password = (EditText)findViewById(R.id.password);
        login = (Button)findViewById(R.id.login);
        createac = (Button)findViewById(R.id.createac);
        final TextView forgotpas=(TextView)findViewById(R.id.textView2);
        forgotpas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Login.this,Forgot.class);
                startActivity(i);
            }
        });
        createac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Login.this,Createac.class);
                startActivity(i);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one field is
                // flagged per tap. Text is not trimmed, so a username of spaces passes.
                if(username.getText().toString().isEmpty()){
                    username.setError("Enter Username");
                }else if(password.getText().toString().isEmpty()){
                    password.setError("Enter Password");
                }else if (GBL.InternetCheck(Login.this)){
                    // The typed values are copied into finals so getParams sends them as they were
                    // at tap time, even if the fields change while the request is pending.
                    final String  Username_data=username.getText().toString();
                    final String Password_data=password.getText().toString();
                    pd = ProgressDialog.show(Login.this, "Verify Login Details", "Please Wait...");

                    StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    pd.dismiss();
                                    try {

                                        JSONObject obj = new JSONObject(response);
                                        // Only "0" is failure; code "1" takes the success branch,
                                        // and so would any other value.
                                        if(obj.getString("code").equalsIgnoreCase("0")){
                                            Toast.makeText(getApplicationContext(), obj.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                        }else{
                                            // Stores the session and cached account info, then opens the dashboard
                                            Toast.makeText(getApplicationContext(), obj.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            // This reply uses the upper-case key TOKEN, while the
                                            // account values use lower-case keys. A missing key
                                            // throws before commit, so nothing is saved and
                                            // Dashboard is not opened.
                                            editor.putString("token",obj.getString("TOKEN"));
                                            // The stored username is the typed text, not a value
                                            // from the server; Home, History and Inbox send it
                                            // back as userid.
                                            editor.putString("username",Username_data);
                                            editor.putString("login","1");
                                            editor.putString("balance",obj.getString("balance").toString());
                                            editor.putString("email",obj.getString("email").toString());
                                            editor.putString("sms",obj.getString("sms").toString());
                                            editor.putString("unread",obj.getString("unread").toString());
                                            editor.putString("number",obj.getString("number").toString());
                                            // commit writes synchronously, so Dashboard and its
                                            // fragments read the new values when they start.
                                            editor.commit();
                                            Intent i=new Intent(Login.this,Dashboard.class);
                                            startActivity(i);
                                            // finish removes Login from the back stack, so Back
                                            // from Dashboard does not return here.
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
                                    Toast.makeText(Login.this,error.toString(),Toast.LENGTH_LONG).show();

                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // Only these two parameters are sent; the requests to URL_LOGIN made
                            // elsewhere also send a type.
                            params.put("username", Username_data);
                            params.put("password", Password_data);
                            return params;
                        }
                    };
                    RequestQueue requestQueue = Main.Queue(Login.this);
                    requestQueue.add(postRequest);

                }else{
                    // Reached when InternetCheck returns false; no request is made and no dialog
                    // is shown.
                    Toast.makeText(getApplication(),"Please Check Internet Connection",Toast.LENGTH_LONG).show();
                }

            }
        });



    }


}
