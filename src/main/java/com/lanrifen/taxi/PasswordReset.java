/*
 * Three-step password reset: request a key for a user id, submit that key, then set a new
 * password. Each step's button shows a non-cancelable progress dialog and calls TaxiInternet on a
 * worker thread. It maps the first JSON object's "status" to a message string, then dismisses the
 * dialog. The matching dismiss listener shows that message, and its OK handler chooses the next
 * screen state by comparing the message text exactly. The message wording is therefore the
 * protocol between worker and listener, and a change in one place needs the same change in the
 * other. The static customerID and pswdResetKey set in earlier steps feed the later calls.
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

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordReset extends Activity {

	/**
	 * Each step owns its own dialog, listener, message and alert: unsuffixed for key generation, 1
	 * for key submission, 2 for the new password.
	 */
	private	 ProgressListener pListener;
	private	 ProgressListener1 pListener1;	
	private	 ProgressListener2 pListener2;	
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;
	private ProgressDialog progressDialog2;
	private PopupWindow popupInfo;
	Button back,generateOrRegenerate,submit;
	EditText userid,key,newPsaaword,reTypeNewpswd;
	TextView status;
	AlertDialog alertDialog,alertDialog1,alertDialog2;
	LinearLayout berforePassword,password,just;
	Button pswdSubmit;
	int windowWidth,windowheight;
	/**
	 * Each is set by its worker thread before dismissal and compared verbatim in the matching
	 * listener. An empty value means a failed or unreadable response.
	 */
	String message="",message1="",message2="";
	/**
	 * These are static, so they keep values from an earlier instance in the same process. That
	 * matters when onCreate starts directly in key-entry mode and step 1 did not run this time.
	 */
	public static String ph="",customerID="",pswdResetKey="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordreset);
		getscreencomponents();
		// isReSetKey becomes true once any key is submitted, so reopening this screen starts at
		// key entry instead of user id entry.
		if(!CustomerPropertiesBO.isReSetKey())
		{
			showAppropriateComponents(0);
		}
		else{

			showAppropriateComponents(1);
		}

	}
	public void getscreencomponents(){

		status=(TextView)findViewById(R.id.pRname);
		back=(Button)findViewById(R.id.btnback);
		generateOrRegenerate=(Button)findViewById(R.id.btnGenateOrRegenerate);
		submit=(Button)findViewById(R.id.btnPrSubmit);
		userid=(EditText)findViewById(R.id.pRtxtUser);
		key=(EditText)findViewById(R.id.pRtxtpswd);
		berforePassword=(LinearLayout)findViewById(R.id.llBeforePasswordrest);
		password=(LinearLayout)findViewById(R.id.pRpasswordsubmit);
		just=(LinearLayout)findViewById(R.id.pRjust);
		newPsaaword=(EditText)findViewById(R.id.newpassword);
		reTypeNewpswd=(EditText)findViewById(R.id.renewpassword);
		pswdSubmit=(Button)findViewById(R.id.btnPasswordsSubmit);




	}

	/**
	 * Mode 0 shows user id entry, and any other value shows key entry. Both modes hide the
	 * new-password panel and remove the "just" layout.
	 */
	public void showAppropriateComponents(int mode)
	{
		password.setVisibility(View.INVISIBLE);
		just.setVisibility(View.GONE);

		if(mode==0)
		{
			submit.setVisibility(View.GONE);
			status.setText("Enter your userID and click Generate Key to proceed.");
			userid.setVisibility(View.VISIBLE);			
			key.setVisibility(View.GONE);
			generateOrRegenerate.setText("Generate Key");

		}
		else
		{

			// ph is filled only by a successful status "200" in step 1, so it can be empty here.
			status.setText("We have sent Password Resetting key to your phoneNumber "+ph+".");
			userid.setVisibility(View.GONE);
			key.setVisibility(View.VISIBLE);
			generateOrRegenerate.setText("Re-Generate Key");
			submit.setVisibility(View.VISIBLE);
		}
	}



	public void btnBackClick(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void btnGenateOrRegenerateClick(View v)
	{
		progressDialog=new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Generating Password Reset Key");
		progressDialog.show();
		pListener=new ProgressListener();
		progressDialog.setOnDismissListener(pListener);

		new Thread(new Runnable() 
		{

			public void run() 
			{

				if(userid.getText().toString().equalsIgnoreCase(""))
				{
					message="Enter userId to continue Generating password reset key";
					progressDialog.dismiss();
				}
				else
				{
					// The user id is kept in both the static field and CustomerPropertiesBO before
					// the request, so later steps can use it even if the request fails.
					customerID=userid.getText().toString();
					CustomerPropertiesBO.setReSetUserid(customerID);
					String response = TaxiInternet.getPasswordkey(customerID);
					// An empty response, or one containing "GRACIE", leaves message empty. The
					// listener then shows the generic connection error and returns to mode 0.
					if(! response.contains("GRACIE") &&!response.equals("")){

						try {
							JSONArray array = new JSONArray(response);
							if(array!=null && array.length()>0){
								JSONObject jobj = array.getJSONObject(0);
								// The status maps to text: "200" means sent and records the phone,
								// "300" means sending failed, and any other status, e.g. "500",
								// means an invalid user id, which makes the listener close the
								// screen.
								if(jobj.getString("status").equalsIgnoreCase("200")){
									message="Password resetting key is successfully sent to your phone number";
									ph=jobj.getString("phone");

								}
								else if(jobj.getString("status").equalsIgnoreCase("300")){

									message="Internet failure, your password Resetting key is not sended successfully";
								}
								else{

									message="Your userId is not valid. please Re-regiter or check your UserId.";

								}
							}
							else{

								message="";
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message="";
						}

					}
					else
						message="";

					// One dismiss covers every outcome of the non-empty user id path, including
					// the JSONException case.
					progressDialog.dismiss();
				}
			}
		}).start();

	}

	public void btnSubmitClick(View v)
	{
		progressDialog1=new ProgressDialog(this);
		progressDialog1.setIndeterminate(true);
		progressDialog1.setCancelable(false);
		progressDialog1.setMessage("Submitting Password Reset Key");
		progressDialog1.show();
		pListener1=new ProgressListener1();
		progressDialog1.setOnDismissListener(pListener1);

		new Thread(new Runnable() 
		{

			public void run() 
			{

				if(key.getText().toString().equalsIgnoreCase(""))
				{
					message1="Please enter Password resetting key";
					progressDialog1.dismiss();
				}
				else
				{
					pswdResetKey=key.getText().toString();
					// The flag is set before the request, whatever the server later answers.
					CustomerPropertiesBO.setReSetKey(true);
					String response = TaxiInternet.submitPasswordkey(customerID,pswdResetKey);
					if(! response.contains("GRACIE") &&!response.equals("")){

						try {
							JSONArray array = new JSONArray(response);
							if(array!=null && array.length()>0){
								JSONObject jobj = array.getJSONObject(0);
								// Status "400" means an empty key and "300" an invalid key. Any
								// other status, e.g. "200", counts as a match and unlocks the
								// new-password panel.
								if(jobj.getString("status").equalsIgnoreCase("400")){

									message1="Your key is empty, please provide us key to proceed.";
									progressDialog1.dismiss();
									return;
								}
								else if(jobj.getString("status").equalsIgnoreCase("300")){

									message1="Your key is Invalid, please provide valid key to unlock your password.";
									progressDialog1.dismiss();
									return;

								}
								else{

									message1="Your password resetting key is matched";
									progressDialog1.dismiss();
									return;
								}
							}

							else{

								message1="";
								progressDialog1.dismiss();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message1="";
						}
						// Reached only after a JSONException, because every other branch above
						// returns after its own dismiss.
						progressDialog1.dismiss();

					}
					else
					{
						message1="";
						progressDialog1.dismiss();

					}

				}
			}
		}).start();

	}
	public void showpasswordOnScreen()
	{
		berforePassword.setVisibility(View.GONE);
		password.setVisibility(View.VISIBLE);
		just.setVisibility(View.INVISIBLE);

	}
	public void btnPasswordSubmitClick(View v)
	{

		progressDialog2=new ProgressDialog(this);
		progressDialog2.setIndeterminate(true);
		progressDialog2.setCancelable(false);
		progressDialog2.setMessage("Submit New Passwords");
		progressDialog2.show();
		pListener2=new ProgressListener2();
		progressDialog2.setOnDismissListener(pListener2);

		new Thread(new Runnable() 
		{

			public void run() 
			{

				// Local checks come first, so empty or mismatched entries never reach the network.
				if(newPsaaword.getText().toString().equals("") || reTypeNewpswd.getText().toString().equals(""))
				{
					message2="Passwords cannot be Empty";
					progressDialog2.dismiss();
				}
				else if(!newPsaaword.getText().toString().equals(reTypeNewpswd.getText().toString()))
				{
					message2="Passwords not matched";
					progressDialog2.dismiss();

				}
				else
				{
					// Uses the customerID and pswdResetKey captured in the earlier steps. These
					// are empty if neither step ran in this process.
					String response = TaxiInternet.changePassword(customerID,pswdResetKey,newPsaaword.getText().toString());

					if(! response.contains("GRACIE") &&!response.equals("")){

						try {
							JSONArray array = new JSONArray(response);
							if(array!=null && array.length()>0){
								JSONObject jobj = array.getJSONObject(0);
								// Status "400" reports empty passwords, reusing the local
								// validation text, and "300" a failed update. Any other status is
								// success.
								if(jobj.getString("status").equalsIgnoreCase("400")){

									message2="Passwords cannot be Empty";
									progressDialog2.dismiss();
									return;

								}

								else if(jobj.getString("status").equalsIgnoreCase("300")){

									message2="Unable to update your password." ;	
									progressDialog2.dismiss();
									return;
								}
								else{

									message2="Your password is Sucessfully changed, you can now login with your new password";
									progressDialog2.dismiss();
									return;
								}

							}
							else{

								message2="";
								progressDialog2.dismiss();
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							message2="";
						}
						// Reached only after a JSONException. The empty message shows the generic
						// error and keeps the password panel.
						progressDialog2.dismiss();

					}
					else
					{
						// Unlike the other two steps, an empty or "GRACIE" response here gets
						// explicit text and is not left empty.
						message2="Error connecting to internet..";
						progressDialog2.dismiss();
					}

				}
			}
		}).start();

	}

	public void btnPasswordChangeInfoClick(View v)
	{
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight =getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater layoutInflater  = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupViewInfo = layoutInflater.inflate(R.layout.infowindow,null);  
		LinearLayout layout=(LinearLayout)popupViewInfo.findViewById(R.id.infoWindowLL);
		// Popup size follows the exact pixel width, as in the sign-in info popup: 720 gives
		// 500x540, 600 gives 440x360, and anything else gives 520x520.
		if(windowWidth==720)
		{

			popupInfo = new PopupWindow(popupViewInfo,500,540,false);
		}
		else if(windowWidth==600)
		{
			popupInfo = new PopupWindow(popupViewInfo,440,360,false);
		}
		else
		{

			popupInfo = new PopupWindow(popupViewInfo,520,520,false);
		}
		TextView txtInfo=(TextView)popupViewInfo.findViewById(R.id.txtInfo);
		Button infoBtn=(Button)popupViewInfo.findViewById(R.id.btnInfoOk);
		txtInfo.setText("You can change your password here.");
		popupInfo.setOutsideTouchable(false);
		popupInfo.setFocusable(true);
		popupInfo.showAtLocation(popupViewInfo, Gravity.CENTER, 0, 0);           
		infoBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				popupInfo.dismiss();

			}
		});			
	}


	public class ProgressListener implements DialogInterface.OnDismissListener
	{

		public void onDismiss(DialogInterface dialog) 
		{
			// The alert shows a substitute text for an empty message, but the OK handler below
			// still compares the raw message.
			alertDialog=new AlertDialog.Builder(PasswordReset.this).create();
			alertDialog.setTitle(" Generating Password Reset key");
			alertDialog.setMessage((message == null) ? "Error Connecting to Internet":
				message.equals("") ? "Error Connecting to Internet" : message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Empty, send-failure and missing-id messages return to user id entry, and an
					// invalid user id closes the screen with RESULT_CANCELED. Anything else,
					// including the success text, switches to key entry.
					if(message.equalsIgnoreCase(""))	
					{
						showAppropriateComponents(0);
						dialog.dismiss();

					}
					else if(message.equalsIgnoreCase("Your userId is not valid. please Re-regiter or check your UserId.")){

						setResult(RESULT_CANCELED);				
						dialog.dismiss();
						finish();

					}
					else if(message.equalsIgnoreCase("Internet failure, your password Resetting key is not sended successfully")){

						showAppropriateComponents(0);
						dialog.dismiss();


					}
					else if(message.equalsIgnoreCase("Enter userId to continue Generating password reset key")){

						showAppropriateComponents(0);
						dialog.dismiss();

					}
					else{


						showAppropriateComponents(1);
						dialog.dismiss();


					}



				}
			});
			alertDialog.show();

		}

	}

	public class ProgressListener1 implements DialogInterface.OnDismissListener
	{

		public void onDismiss(DialogInterface dialog) 
		{
			alertDialog1=new AlertDialog.Builder(PasswordReset.this).create();
			alertDialog1.setTitle("Submitting Password Reset Key");
			alertDialog1.setMessage((message1 == null) ? "Error Connecting to Internet":
				message1.equals("") ? "Error Connecting to Internet" : message1);
			alertDialog1.setButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Only the exact "matched" text opens the password panel. Every other outcome
					// stays on key entry for another try.
					if(message1.equalsIgnoreCase(""))
					{
						showAppropriateComponents(1);
						dialog.dismiss();
					}
					else if(message1.equalsIgnoreCase("Your password resetting key is matched"))
					{
						showpasswordOnScreen();
						dialog.dismiss();
					}
					else
					{
						showAppropriateComponents(1);
						dialog.dismiss();
					}

				}
			});
			alertDialog1.show();
		}

	}

	public class ProgressListener2 implements DialogInterface.OnDismissListener
	{

		public void onDismiss(DialogInterface dialog) 
		{
			alertDialog2=new AlertDialog.Builder(PasswordReset.this).create();
			alertDialog2.setTitle("Submit New Passwords");
			alertDialog2.setMessage((message2 == null) ? "Error Connecting to Internet":
				message2.equals("") ? "Error Connecting to Internet" : message2);
			alertDialog2.setButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Only the exact success text finishes with RESULT_OK. Validation failures and
					// all other outcomes keep the password panel open for another try.
					if(message2.equalsIgnoreCase("Passwords cannot be Empty") || message2.equalsIgnoreCase("Passwords not matched"))
					{
						showpasswordOnScreen();
						dialog.dismiss();
					}
					else if(message2.equalsIgnoreCase("Your password is Sucessfully changed, you can now login with your new password"))
					{
						setResult(RESULT_OK);
						dialog.dismiss();

						finish();
					}
					else
					{
						showpasswordOnScreen();
						dialog.dismiss();
					}

				}
			});
			alertDialog2.show();
		}

	}




}
