/*
 * Collects the registration fields on the personal info screen, checks them on a background thread
 * and sends them with TaxiInternet.registerUser, leaving the outcome text in the shared message
 * field. That thread ends by dismissing the progress dialog, and the dismissal makes
 * ProgressListener show message in an alert, so message must be set before the dismiss. When the
 * alert shows the exact success text, OK copies the user id into Login.uid and finishes with
 * RESULT_OK. The info button opens a centered help popup whose size depends on screen width.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrelio.bean.RegisterUser;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Purpose	New user registration..
 * @Usage 	When used for first time on the device.
 */
public class Register extends Activity {

	/**
	 * Rebuilt by ProgressListener on every dismissal of the progress dialog.
	 */
	AlertDialog alertDialog;
	EditText uid,pswd,repswd,phno,name;
	private ProgressDialog progressDialog; // New user registration Displays Progress Dialog..
	private ProgressListener pListener; // New user registration Progress Errors..
	/**
	 * message is written by the registration thread and read by ProgressListener; the OK handler
	 * compares it with the success text, so both copies of that string must stay identical.
	 */
	String message="",response="";
	/**
	 * Screen size in pixels, read each time the info popup opens.
	 */
	int windowWidth,windowheight;
	private PopupWindow popupInfo;
	private PopupWindow popUpWindow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getScreenComponents must follow this, because findViewById searches the layout inflated
		// here.
		setContentView(R.layout.personalinfo);
		getScreenComponents();
	}
	
	/**
	 * @Purpose	Connects controllers on screen components to their corresponding controllers.
	 *
	 * @Usage 	Connects screen field variable components to controllers of the screen.
	 */
	 public void getScreenComponents()
	 {
		 uid=(EditText)findViewById(R.id.txtuid);
		 pswd=(EditText)findViewById(R.id.txtpassword);
		 repswd=(EditText)findViewById(R.id.txtrepswd);
		 phno=(EditText)findViewById(R.id.txtphno);
		 name=(EditText)findViewById(R.id.txtname);
	 }
	 
	
	 /**
		 * @Purpose	used for setting Register Button Click
		 * 			 	
		 */
	 public void btnRegisterClick(View v)
	 {
		 uid.getText().toString();
		 
		 // Not cancelable, so the screen stays blocked while the request runs; its dismissal is
		 // the only path to the result alert.
		 progressDialog = new ProgressDialog(this);
		 progressDialog.setIndeterminate(true);
		 progressDialog.setCancelable(false);
		 progressDialog.setMessage(" First time user registration ");
		 progressDialog.show();
		 
		 pListener = new ProgressListener();
		 progressDialog.setOnDismissListener(pListener);
		 
		   new Thread(new Runnable() { 
			    public void run() {
			    	RegisterUser ruser=new RegisterUser();
					ruser.setUserId(uid.getText().toString());
					ruser.setUserName(name.getText().toString());
					ruser.setPassword(pswd.getText().toString());
					ruser.setRepassword(repswd.getText().toString());
					ruser.setPhoneNo(phno.getText().toString());
					
					String email=uid.getText().toString();
					if(isEmailValid(email)){
						ruser.setUserEmailId(email);
						System.out.println("email"+ruser.getUserEmailId());
					}
					else{
						ruser.setUserEmailId("");
					}
					
					// All five fields must be non-empty before passwords are compared, so two
					// blank passwords report missing fields rather than a match.
					if(!(ruser.getUserId().equals(""))&&!(ruser.getPassword().equals(""))&&!(ruser.getRepassword().equals(""))&&!(ruser.getPhoneNo().equals(""))&&!(ruser.getUserName().equalsIgnoreCase(""))){
						if(ruser.getPassword().equals(ruser.getRepassword())){
							response=TaxiInternet.registerUser(ruser,"G");
							// An empty reply or one containing "GRACIE" counts as a connection
							// failure and is not parsed.
							if(response.equals("")||response.contains("GRACIE"))
								message="Error connecting to internet..";
							else{
								// When the parser returns false, message stays empty and
								// ProgressListener shows it as the connection error text.
								if(TaxiParserJSON.registerUser(response, ruser))
									message="You are registered successfully!! Login to proceed..";
								else
									message="";
							}
						}
						else{
							message="Passwords Don't match";
						}

					}else{
						message="Kindly Provide All Mandatory Fields";
					}
			        // Every branch above sets message first; this dismissal is what hands control
			        // to ProgressListener.
			        progressDialog.dismiss(); 
			      } 
			    }).start();
		 
		
	 }

	

	
	/**
	 * @Purpose	used for setting Cancel Button Click
	 * 			 	
	 */
	public void btnCancelClick(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * @param btnRegisterinfo
	 *            Button.
	 * @Purpose: Instructions to fill registration screen @Called from:
	 *           onClick() of btnRegisterinfoClick button clicked from the
	 *           personalInfo activity.
	 */
	public void btnRegisterinfoClick(View btnRegisterinfo) {
		windowWidth=getWindowManager().getDefaultDisplay().getWidth();
		windowheight=getWindowManager().getDefaultDisplay().getHeight();
		// Get the Layout Inflater
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflate the Layout
		View popupViewInfo = layoutInflater.inflate(R.layout.infowindow, null);
		// Width 720 gives a 500x540 popup, 600 gives 440x360, and any other width gives 520x520.
		if(windowWidth==720){
		 popupInfo = new PopupWindow(popupViewInfo, 500, 540, false);
		}
		else if(windowWidth==600){
		 popupInfo = new PopupWindow(popupViewInfo, 440, 360, false);	
		} else {
		 popupInfo = new PopupWindow(popupViewInfo, 520, 520, false);
		}
		LinearLayout layout = (LinearLayout) popupViewInfo
				.findViewById(R.id.infoWindowLL);
		TextView txtInfo = (TextView) popupViewInfo.findViewById(R.id.txtInfo);
		Button infoBtn = (Button) popupViewInfo.findViewById(R.id.btnInfoOk);
		txtInfo.setText("Enter (*)mandatory fields & click 'Register' to proceed");
		// Focusable and not closed by outside touches, so the popup stays until its OK button is
		// pressed.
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
	/*
	 * isEmailValid- Logic to validate if the input is a valid email.
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
	 /**
	   * Event Listener for handling Progress Dialog dismisses
	   */
	  public class ProgressListener implements DialogInterface.OnDismissListener
	  {
	    public void onDismiss(DialogInterface dialog)
	    {
	        // See if there was an error
	      alertDialog = new AlertDialog.Builder(Register.this).create();
			alertDialog.setTitle("New user registration");
			// A null or empty message is shown as the connection error, so every path that leaves
			// message empty reads as one.
			alertDialog.setMessage(message==null?"Error Connecting to Internet":(message.equals("")?"Error Connecting to Internet":message));
			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Success is recognised only by this text, compared ignoring case.
					if (message
							.equalsIgnoreCase("You are registered successfully!! Login to proceed..")) {
						// Prefills the login screen's id field with the id just registered before
						// returning RESULT_OK.
						Login.uid.setText(uid.getText().toString());
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					} else {
						dialog.dismiss();
					}
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}
	}

}
