/*
 * Changes the user's password from the old password and the new one typed twice. A worker thread
 * checks the input, calls the server, stores the outcome in message and the static done flag, and
 * then dismisses the progress dialog. Dismissal triggers ProgressListener, which shows message in
 * an alert. Pressing OK finishes with RESULT_OK only when done is 1; otherwise the alert just
 * closes and the form stays open for another try.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity {

	private ProgressDialog progressDialog;
	private ProgressListener pListener;
	String message = "";
	EditText old_pswd;
	EditText newPswd1;
	EditText newPswd2;
	AlertDialog alertDialog;
	
	String oldPassword = "";
	String newPassword1 = "";
	String newPassword2 = "";
	
	/**
	 * Static, so it is shared by every instance of this screen; the worker resets it to 0 at the
	 * start of each attempt and sets it to 1 only on a status of "200".
	 */
	static int done=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		
		getScreenComponents();
	}
	

	public void getScreenComponents()
	{
		old_pswd = (EditText) findViewById(R.id.cp_old_password);
		newPswd1 = (EditText) findViewById(R.id.cp_newpassword);
		newPswd2 = (EditText) findViewById(R.id.cp_retypenewpassword);
	}
	

	
	/**
	 * The listener is attached before the worker starts, so the alert is shown as soon as the
	 * worker dismisses the dialog.
	 */
	public void btnPasswordSubmitClick(View v)
	{
		 progressDialog = new ProgressDialog(ChangePassword.this);
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
	        progressDialog.setMessage("Changing New password");
	        progressDialog.show();
	        
	        pListener = new ProgressListener();
	        progressDialog.setOnDismissListener(pListener);
		
	        Thread thChangepassword = new Thread(new Runnable() {
				
				@Override
				public void run() {
					done=0;
					oldPassword = old_pswd.getText().toString();
					newPassword1 = newPswd1.getText().toString();
					newPassword2 = newPswd2.getText().toString();
					
					if(!oldPassword.equals("") && 
							!newPassword1.equals("") && 
							!newPassword2.equals("")){
						// The comparison is exact and case-sensitive: "abc1" and "Abc1" are
						// reported as not matching, and no request is sent.
						if(newPassword1.equals(newPassword2)){
							String response = TaxiInternet.changePasswordWithOldPassword(oldPassword,
									newPassword1);
							// An empty response, or one containing "GRACIE", clears message so the
							// alert shows the connection-error text.
							if(!response.equals("") && !response.contains("GRACIE")){
								try {
									JSONArray jArray = new JSONArray(response);
									if(jArray != null && jArray.length()>0){
										JSONObject jobj = jArray.getJSONObject(0);
										// Status is compared as text ignoring case; any other
										// status shows the server's own message, and a missing key
										// throws JSONException, which clears message.
										if(jobj.getString("status").equalsIgnoreCase("200")){
											message = "Password Successfully Changed";
											done=1;
										}
										else{
											message = jobj.getString("message");
										}
									}
									else{
										message = "";
									}
								} catch (JSONException e) {
									e.printStackTrace();
									message = "";
								}
							}
							else{
								message = "";
							}
						}
						else{
							message = "New Passwords didn't match";
						}
					}
					else{
						message = "Please enter all the fields";
					}
					progressDialog.dismiss();
				}
			});
	        thChangepassword.start();
	}
	
	public class ProgressListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			alertDialog = new AlertDialog.Builder(ChangePassword.this).create();
			alertDialog.setTitle("Submit New Password");
			alertDialog.setMessage(message == null ? "Error Connecting to Internet" : message.equals("") ?
				"Error Connecting to Internet"	: message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The done flag, not the message text, decides whether OK finishes the screen.
					if(done==1)
					{
						setResult(RESULT_OK);
						dialog.dismiss();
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
