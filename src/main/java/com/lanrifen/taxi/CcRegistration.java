/*
 * Collects a cardholder name, card number, CVV code and expiry date, checks them and sends them
 * for registration on a worker thread, then reports the outcome in an alert. The worker writes its
 * outcome into the shared message field and then dismisses the progress dialog. The dismiss
 * listener reads message to build the alert, so message must be set before the dialog is
 * dismissed. Only a successful registration marks the customer as having a card available and lets
 * the alert's OK button close the screen with RESULT_OK; Cancel closes it with RESULT_CANCELED.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcRegistration extends Activity {

	/**
	 * The four input fields are looked up in onCreate and read later on the worker thread.
	 */
	EditText ccName;
	EditText ccNumber;
	EditText ccCvvCode;
	EditText ccExdate;
	
	private ProgressDialog progressDialog;
	private ProgressListener pListener;
	
	AlertDialog alertDialog;
	/**
	 * Outcome text written by the worker thread and read by ProgressListener and its OK button;
	 * null or empty is shown as a connection error.
	 */
	String message = "";
	String response = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccprocess);
		
		ccName = (EditText) findViewById(R.id.txtccname);
		ccNumber = (EditText) findViewById(R.id.txtccnumber);
		ccCvvCode = (EditText) findViewById(R.id.txtccCvvCode);
		ccExdate = (EditText)findViewById(R.id.txtccExpiryDate);
	}
	
	/**
	 * Closes the screen without registering, so the caller receives RESULT_CANCELED.
	 */
	public void btnCancelClick(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * The dismiss listener is attached before the worker starts, so the alert appears once the
	 * worker dismisses the non-cancelable progress dialog.
	 */
	public void btnRegisterClick(View v){
		
		progressDialog = new ProgressDialog(CcRegistration.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Credit Card Registration");
        progressDialog.show();
        pListener = new ProgressListener();
        progressDialog.setOnDismissListener(pListener);
		
		Thread registrationThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// All four fields must be non-empty; if any is empty, message becomes the
				// mandatory-fields text and no request is sent.
				if(!ccName.getText().toString().equals("") && 
						!ccNumber.getText().toString().equals("") && 
						!ccCvvCode.getText().toString().equals("") && 
						!ccExdate.getText().toString().equals("")){
					
					// Only the length is checked: "0526" passes, while "05/26" (five characters)
					// is rejected; the characters themselves are not checked.
					if(ccExdate.getText().toString().length() == 4){
							
							response = TaxiInternet.creditCardregistration(
									ccName.getText().toString(), 
									ccNumber.getText().toString(),
									ccCvvCode.getText().toString(), 
									ccExdate.getText().toString());
							// An empty response, or one containing "GRACIE", gives the
							// connection-failure message instead of being parsed.
							if(!response.contains("GRACIE") && !response.equals("")){
								// An empty array or a JSONException leaves message empty, which
								// the alert shows as a connection error.
								message = "";
								try {
									JSONArray jsonArrayObj = new JSONArray(response);
									if(jsonArrayObj != null && jsonArrayObj.length() > 0)
									{
										JSONObject jsonObject = jsonArrayObj.getJSONObject(0);
										
										/*Getting Message from Json Object*/
				   	   				 	String tempMsg =  jsonObject.getString("getMessage");
				   	   				 	
				   					 	// Only a getMessage value equal to "Successfully
				   					 	// Registered", ignoring case, counts as success; any other
				   					 	// value gives the check-your-details message.
				   					 	if(tempMsg.equalsIgnoreCase("Successfully Registered")){
				   					 		CustomerPropertiesBO.setCcAvailable(true);
				   					 		message = "your credit card details are successfully registered";
				   					 	}else{
				   					 		message = "Un-able to register your credit card, Make sure your entered details are correct";
				   					 	}
				   					 	
									}
								} catch (JSONException je) {
									je.printStackTrace();
								}
							}else{
								message = "Un-able to register your credit card, Might be internet connection failure";
							}
							progressDialog.dismiss();
					}
					else{
						message = "Provided expiry date is not valid";
						ccExdate.setFocusable(true);
						progressDialog.dismiss();
						// Returning here skips the dismiss call at the end of run.
						return;
					}
					
				}
				else{
					message = "All fields are Mandatory";
				}
				progressDialog.dismiss();
			}
		});
		registrationThread.start();
	}

	/**
	 * Runs when the progress dialog is dismissed and turns message into an alert, showing the
	 * connection-error text when message is null or empty.
	 */
	public class ProgressListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			alertDialog = new AlertDialog.Builder(CcRegistration.this).create();
			alertDialog.setTitle("Credit Card Registration");
			alertDialog.setMessage(message == null ? "Error Connecting to Internet" : message.equals("") ?
				"Error Connecting to Internet"	: message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Success is recognised by matching the exact text set for a successful
					// registration, so that text must stay identical in both places or the screen
					// will not close with RESULT_OK.
					if(message.equalsIgnoreCase("your credit card details are successfully registered"))
					{
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
					else{
						dialog.dismiss();
					}
					
				}
			});
			alertDialog.show();
		}

	}
}
