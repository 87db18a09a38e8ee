/*
 * Shows the fare for a finished trip and lets the rider rate the driver with stars and a comment.
 * Driver, trip and cab identifiers and the fare come from the launching intent into static fields.
 * Rate sends them with the star rating, the comment and the current user id from a background
 * thread and handles the reply on the UI thread, finishing with RESULT_OK when the status is
 * "200". Skip finishes with RESULT_CANCELED, and the back button only shows a hint, so the rider
 * must choose one of the two. The tip section stays hidden, and an info popup explains how to
 * rate.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverRating extends Activity {
 
    /**
     * These values are static, so they outlive a single screen instance and are overwritten only
     * when the launching intent carries the matching extra.
     */
    private static String driverId = "";
    private static String tripId = "";
    private static String cabNo = "";
    private RatingBar ratingBar;
    private Button btnRate,btnSkip;
    private static String txttripAmount = "";
    private static String tipFare = "0.00";
    EditText txtTip;
    
    public static TextView tripAmount;
    
    LinearLayout tipLayout;
    LinearLayout commmentLayout;
    LinearLayout extralayout;
    
     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // An absent extra leaves the previous static value, which is empty on first use.
        Intent intent = getIntent();
        if(intent.hasExtra("driverid")){
            driverId = intent.getStringExtra("driverid");
        }
        if(intent.hasExtra("tripid")){
            tripId = intent.getStringExtra("tripid");
        }
        if(intent.hasExtra("cabNo")){
            cabNo = intent.getStringExtra("cabNo");
        }
        if(intent.hasExtra("TripAmount")){
            txttripAmount = intent.getStringExtra("TripAmount");
        }
        
        setContentView(R.layout.driverrating);
        tripAmount = (TextView)findViewById(R.id.lbltripAmount);
        
        // The fare extra "error", in any case, replaces the fare line with an error text;
        // otherwise "12.50" is shown as "Your Amount for the Trip is $12.50".
        if(!txttripAmount.equalsIgnoreCase("error")){
            tripAmount.setText("Your Amount for the Trip is $"+txttripAmount);
        }else{
            tripAmount.setText("Error to update your trip payment details");
        }
        
        tipLayout = (LinearLayout)findViewById(R.id.lblTip);
        commmentLayout = (LinearLayout)findViewById(R.id.lblcomments);
        extralayout = (LinearLayout)findViewById(R.id.lbljust); 
        
        // Get Ratingbar and Button Control from resource
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
       
        btnRate = (Button) findViewById(R.id.btnRate);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        comments = (EditText)findViewById(R.id.txtcomments);
        txtTip = (EditText)findViewById(R.id.txtTipAmount);
        // The tip box starts with "$0.00" even though its section is hidden below.
        txtTip.setText("$0.00");
        
        // The tip section is removed from the layout and the extra layout is invisible but still
        // takes space, so only the comments section is visible.
        tipLayout.setVisibility(View.GONE);
        commmentLayout.setVisibility(View.VISIBLE);
        extralayout.setVisibility(View.INVISIBLE);
    }
     
    /**
     * Declared after onCreate but assigned there, before any click handler can read it.
     */
    EditText comments;
     
     
    // Click handler for a Button
    public void btnRateClick(View v) {
        // The float rating becomes text such as "3.5"; rating and comment are captured on the UI
        // thread so the worker never reads the views.
        String rating  = ratingBar.getRating()+""; 
        String comment = comments.getText().toString();
        
        new Thread(new Runnable() {
            public void run() {
                // The network call runs off the main thread; the reply is final so the UI-thread
                // runnable can read it.
                final String response = TaxiInternet.driverRating(driverId, CustomerPropertiesBO.getUserId(), tripId, rating, comment, cabNo);
                // The answer is handled on the main thread, which does not wait for the server.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            // An empty reply, or one containing "GRACIE", shows the connection
                            // toast and leaves the screen open for another try.
                            if(!response.contains("GRACIE") && !response.equals("")){
                
                                JSONArray jArray = new JSONArray(response);
                                // An empty array throws a JSONException here, which is reported as a failure below.
                                JSONObject object = jArray.getJSONObject(0);
                                // Only status "200", ignoring case, finishes the screen; any other
                                // status shows a failure toast and keeps the screen open.
                                if(object.getString("status").equalsIgnoreCase("200"))
                                {
                                    Toast.makeText(getApplicationContext(), "Thanks for your rating!! This will improve us a lot!!", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else{
                                    Toast.makeText(getApplicationContext(), "Failed process the rating", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "Error connecting to internet..", Toast.LENGTH_LONG).show(); 
                            }
                        }catch(JSONException je){
                            je.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Failed process the rating", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
    
    public void btnSkipClick(View v){
        setResult(RESULT_CANCELED);
        finish();
    }
     
    static String txtRating;
     
    private PopupWindow popUpWindow,popupInfo;
    int windowWidth,windowheight;
    
    /**
     * The popup size depends on the exact screen width in pixels: 720 gives 500x540, 600 gives
     * 440x360, and any other width gives 520x520.
     */
    public void btnRatingInfoClick(View v){
        windowWidth=getWindowManager().getDefaultDisplay().getWidth();
        windowheight=getWindowManager().getDefaultDisplay().getHeight();
        LayoutInflater layoutInflaterInfo = (LayoutInflater) getBaseContext()
        .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupViewInfo = layoutInflaterInfo.inflate(R.layout.infowindow, null);
        if(windowWidth==720){
            popupInfo = new PopupWindow(popupViewInfo,500,540, false);
        }else if(windowWidth==600){
            popupInfo = new PopupWindow(popupViewInfo,440,360, false);
        }else{
            popupInfo = new PopupWindow(popupViewInfo,520,520, false);
        }
        
        LinearLayout layout = (LinearLayout) popupViewInfo.findViewById(R.id.infoWindowLL);
        TextView txtInfo = (TextView) popupViewInfo.findViewById(R.id.txtInfo);
        Button infoBtn = (Button) popupViewInfo.findViewById(R.id.btnInfoOk);
        txtInfo.setText("For rate your driver Click 'Starts' to represent rating out of 5 , enter Comments and click 'Rate' button.");
        // Touches outside the popup do not close it; it is dismissed by its OK button.
        popupInfo.setOutsideTouchable(false);
        popupInfo.setFocusable(true);
        popupInfo.showAtLocation(popupViewInfo, Gravity.CENTER, 0, 0);
        
        infoBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupInfo.dismiss();
            }
        });
    }
    
    /**
     * Restores the same visibility as onCreate: tip section gone, comments visible, extra layout
     * invisible.
     */
    public void getScreencomponents(){
        tipLayout.setVisibility(View.GONE);
        commmentLayout.setVisibility(View.VISIBLE);
        extralayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Hides the tip section again and submits "0.0" as the tip on the calling thread; the call's
     * result is not used.
     */
    public void btnTipSkipClick(View v){
        getScreencomponents();
        tipFare = "0.0";
        
        TaxiInternet.submitTiptoDriver(tipFare);
    }
    
    public void btnTipSubmitClick(View v){
      
    }
    
    @Override
    public void onBackPressed(){
        Toast.makeText(getApplicationContext(), "Back Button is disabled, please click Submit or Skip button to proceed", Toast.LENGTH_LONG).show();
    }
}
