/*
 * Collects a booking form, checks it and sends it to a server in two chained HTTP calls that share
 * one Volley queue. A button click first copies the trimmed text of every field into the holder
 * strings and then validates them. Only valid input shows the progress dialog and calls
 * insertData, which sends the fields as a GET query. If the reply does not contain "not inserted",
 * sendEmail sends a POST, and a non-empty reply to that opens Webview_activity.
 */
package com.zenvonia.om.queryform;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class MainActivity extends AppCompatActivity {
    // Creating EditText.
    EditText BrideName, GroomName, Mobile, Contactnm, Marriagedt,Engagementdt,Referralnm;
    // Creating button.
    Button InsertButton;
    // Creating Volley RequestQueue.
    com.android.volley.RequestQueue requestQueue;

    // Create progress dialog.
    ProgressDialog progressDialog;

    // Creating Strings to hold the values entered in the form.
    String BrideHolder,GroomHolder,MobileHolder,ContactnmHolder,MarriagedtHolder,EngagementdtHolder,ReferralHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups find no
        // views.
        setContentView(R.layout.activity_main);
        BrideName = findViewById(R.id.bridename);
        GroomName = findViewById(R.id.groomname);
        Mobile = findViewById(R.id.mobile);
        Contactnm = findViewById(R.id.contactnm);
        Marriagedt = findViewById(R.id.marriagedt);
        Engagementdt = findViewById(R.id.engagementdt);
        Referralnm = findViewById(R.id.referral);
        InsertButton = findViewById(R.id.btn_send);

        // Creating Volley newRequestQueue .
        requestQueue = Volley.newRequestQueue(MainActivity.this);

        // Assign activity this progress dialog.
        progressDialog = new ProgressDialog(MainActivity.this);

        // Adding click listener to button.
        InsertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Calling method to get value from EditText.
                GetValueFromEditText();

                // Only the length is checked, not whether the characters are digits, so "98765" is
                // rejected but any text of ten or more characters passes; an empty mobile field
                // also gets this message.
                if (MobileHolder.length()<10){
                    Toast.makeText(MainActivity.this,"Mobile Number Should not less than 10 digit",Toast.LENGTH_LONG).show();
                }
                else {
                    // Referral is not required here, so it may be blank and is then sent as an
                    // empty parameter.
                    if (!BrideHolder.isEmpty() && !GroomHolder.isEmpty() && !MobileHolder.isEmpty() && !ContactnmHolder.isEmpty() && !MarriagedtHolder.isEmpty() && !EngagementdtHolder.isEmpty()) {

                        // Showing progress dialog while the data is sent.
                        progressDialog.setMessage("Please Wait, We are Inserting Your Data on Server");
                        // The dialog is shown before the request is queued, and each listener in
                        // insertData dismisses it.
                        progressDialog.show();

                        // insertData reads the holder strings that GetValueFromEditText has just
                        // filled, so it must run after that call.
                        insertData();

                    } else {

                        // Printing toast message if any of EditText is empty.
                        Toast.makeText(MainActivity.this, "Please fill all the fields", Toast.LENGTH_LONG).show();

                    }
                }

                    }

        });
    }

    /**
     * Sends each holder value through Uri.encode so that spaces or ampersands cannot break the
     * query string, for example "A & B" becomes "A%20%26%20B". The request runs asynchronously,
     * and the result arrives in one of the two listeners.
     */
    @SuppressLint("LongLogTag")
    private void insertData() {


            //Taking the Url
            String myurl = "https://bookings.example/app/app_insert.php?bride_name="+Uri.encode(BrideHolder)+"&groom_name="+Uri.encode(GroomHolder)+"&mobile="+Uri.encode(MobileHolder)+"&contact_nm="+Uri.encode(ContactnmHolder)+"&marriage_dt="+Uri.encode(MarriagedtHolder)+"&engagement_dt="+Uri.encode(EngagementdtHolder)+"&referral="+Uri.encode(ReferralHolder);
            //Sending the insert query to the server
            StringRequest stringRequest = new StringRequest(Request.Method.GET, myurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hiding the progress dialog after all task complete.
                    progressDialog.dismiss();
                    // Showing response message coming from server.
                    Toast.makeText(MainActivity.this, response, Toast.LENGTH_LONG).show();
                    // Any reply without the text "not inserted" counts as success; the reply is
                    // shown as a toast either way.
                    if (!response.contains("not inserted")){
                        sendEmail();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hiding the progress dialog after all task complete.
                    progressDialog.dismiss();
                    // Network or HTTP failures end here, and no email request is made.
                    Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            });
            //Adding the Request to the RequestQueue
            requestQueue.add(stringRequest);
        }



        /**
         * Reached only after a successful insert, and it posts no parameters. The progress dialog
         * has already been dismissed on that path.
         */
        private void sendEmail() {
            String urlsendEmail = "https://bookings.example/app/app_send_mail.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlsendEmail, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any non-empty reply opens the web view, while an empty reply leaves the form
                    // showing with no message.
                    if (!response.isEmpty()) {
                        Intent intent = new Intent(MainActivity.this, Webview_activity.class);
                        startActivity(intent);


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hiding the progress dialog after all task complete.
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            });
            //Adding the Request to the RequestQueue
            requestQueue.add(stringRequest);
        }

    public void GetValueFromEditText(){
        BrideHolder = BrideName.getText().toString().trim();
        GroomHolder = GroomName.getText().toString().trim();
        MobileHolder = Mobile.getText().toString().trim();
        ContactnmHolder = Contactnm.getText().toString().trim();
        MarriagedtHolder = Marriagedt.getText().toString().trim();
        EngagementdtHolder = Engagementdt.getText().toString().trim();
        ReferralHolder = Referralnm.getText().toString().trim();
    }
}
