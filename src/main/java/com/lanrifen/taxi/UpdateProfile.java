package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Purpose	Updating personal information to server.
 * @Usage 	User when wants to change their personal information on server/Db.
 */
public class UpdateProfile extends Activity {
	public static EditText name, email, ph, pswd;
	AlertDialog alert;
	public String password="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getScreenComponents();

		email.setText(CustomerPropertiesBO.getUserId());
		email.setEnabled(false);
		name.setText(CustomerPropertiesBO.getUserPermanentName());
		ph.setText(CustomerPropertiesBO.getPhoneNo());
		
		SharedPreferences shared = getSharedPreferences("GetACab", MODE_PRIVATE);
		if (!shared.getString("password", "").equals("")) {
			password = shared.getString("password", "");
		}
				
	}

	 /**
	   * @Purpose : Connects controllers on screen components to their corresponding controllers.
	   * @Called : When the screen is loaded. 
	   * Connects screen field variable components to controllers of the screen.
	   *
	   */
	 private void getScreenComponents()
	 {
		 pswd=(EditText)findViewById(R.id.pTxtPassword);
		 name=(EditText)findViewById(R.id.pTxtName);
		 ph=(EditText)findViewById(R.id.pTxtPhno);
		 email=(EditText)findViewById(R.id.pTxtMail);
	 }
	
	
	/**
	   * @Purpose : Responsible for updating  details on to server. 
	   * @Called : When pressed Update button after making new details up on UpdateProfile TextFields. 
	   * Responsible for checking changed filed is or not while updating values into server.
	 */
	public void btnUpdateClick(View vi) {
		alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Update Profile");

		// The update request runs off the main thread; its answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				String message = "";		
				if (!(pswd.getText().toString().equals(""))
						&& !(name.getText().toString().equals(""))
						&& !(ph.getText().toString().equals(""))
						&& !(email.getText().toString().equals(""))) {
					if(name.getText().toString().equalsIgnoreCase(CustomerPropertiesBO.getUserPermanentName()) && 
							ph.getText().toString().equalsIgnoreCase(CustomerPropertiesBO.getPhoneNo())&& 
							email.getText().toString().equalsIgnoreCase(CustomerPropertiesBO.getUserEmailId())){
						message = "No Changes made on current data";
					} else {
						if(!password.equals("")){
							if(pswd.getText().toString().equals(password)){
								message=gotoUpdate();
							} else {
								message="Password doesnt match";
							}
						} else {
							message=gotoUpdate();
						}

					}
				} else {
					message = "All fields are mandatory";
				}
				final String answer = message;
				runOnUiThread(new Runnable() {
					public void run() {
						alert.setMessage(answer);
						alert.setButton("Ok", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								pswd.setText("");
								dialog.dismiss();
							}
						});

						alert.show();
					}
				});
			}
		}).start();

	}
	
	
	/**
	   * @Purpose : Responsible for updating  details on to server. 
	   * @Called : When pressed Update button after making new details up on UpdateProfile TextFields. 
	   * Responsible for filling new values in to server.
	 */
	private String gotoUpdate(){
		String returnMessage="internet connection pending";
		String response=TaxiInternet.updateProfile(email.getText().toString(), name.getText().toString(), 
				pswd.getText().toString(), ph.getText().toString(), email.getText().toString());
		if (response.contains("GRACIE") || response.equals("")) {
			returnMessage = "Error Connecting to internet";
		} else {
			try {
				JSONArray array = new JSONArray(response);
				JSONObject jobj=array.getJSONObject(0);
				if (jobj.getString("Message").equalsIgnoreCase("success")) {
					returnMessage = "Suceesfully updated";
					CustomerPropertiesBO.setUserEmailId(email.getText().toString());
					CustomerPropertiesBO.setPhoneNo(ph.getText().toString());
					CustomerPropertiesBO.setUserPermanentName(name.getText().toString());
				} else{
					returnMessage = "Something went wrong, please check data";
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				returnMessage = "Something went wrong, please check data";
			}
			
		}
		return returnMessage;
	}

	 /**
	   * @Purpose : Cancel the UpdateProfile Screen. 
	   * @Called : When pressed Cancel button on UpdateProfile. 
	   * Responsible for closing UpdateProfile Screen.
	 */
	public void btnCancelClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
