/*
 * Sign-in screen that prefills the user id and password from the private "GetACab" preferences
 * when a saved user id exists. The Login button shows a non-cancelable progress dialog and runs
 * TaxiInternet.login on a worker thread. TaxiParserJSON.login then loads the result into
 * CustomerPropertiesBO's static state. On success the worker writes or clears the stored
 * credentials and reconnect key, then either finishes with RESULT_OK or opens card registration.
 * Dismissing the progress dialog always triggers ProgressListener, which shows the shared message
 * field unless CustomerPropertiesBO reports "loggedIn", so the worker must set message before it
 * dismisses.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.R;

public class Login extends Activity {

	private ProgressListener pListener;
	private PopupWindow popUpWindow;
	private PopupWindow popupInfo;
	AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	/**
	 * Assigned in getScreenComponents and read from the worker thread in btnLoginClick.
	 */
	public static EditText uid;
	public static EditText pswd;
	CheckBox rememberme;
	/**
	 * Holds "Yes" or "No". It is sent to the server as the fourth login argument and decides
	 * whether credentials are kept in preferences.
	 */
	String saveuser="";
	int windowWidth,windowheight;
	/**
	 * Written by the worker before it dismisses the progress dialog and read by ProgressListener.
	 * A null or empty value is shown as "Error Connecting to Internet".
	 */
	String message="";
	Button login,register;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getScreenComponents();
		SharedPreferences shared =getSharedPreferences("GetACab", MODE_PRIVATE);
		// The empty default means nothing was saved. Any stored UserId fills both fields and ticks
		// the checkbox.
		if(!shared.getString("UserId", "").equalsIgnoreCase(""))
		{
			uid.setText(shared.getString("UserId", ""));
			pswd.setText(shared.getString("password", ""));
			rememberme.setChecked(true);
			saveuser="Yes";
		}
	}
	public void getScreenComponents()
	{ 
		uid = (EditText) findViewById(R.id.txtUser);
		pswd = (EditText) findViewById(R.id.txtpswd);
		rememberme=(CheckBox) findViewById(R.id.remembercheck);
		// Reflects only the checkbox's layout default, because onCreate applies saved preferences
		// after this runs.
		if(rememberme.isChecked() == true)
		{
			saveuser = "Yes";
		}
	}
	public void btnLoginInfoClick(View v)
	{

		// The width in pixels picks the popup size by exact match. A width of 720 gives 500x540,
		// 600 gives 440x360, and any other width gives 520x520.
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight =getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater layoutInflater  = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupViewInfo = layoutInflater.inflate(R.layout.infowindow,null);  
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

		LinearLayout layout=(LinearLayout)popupViewInfo.findViewById(R.id.infoWindowLL);
		TextView txtInfo=(TextView)popupViewInfo.findViewById(R.id.txtInfo);
		Button infoBtn=(Button)popupViewInfo.findViewById(R.id.btnInfoOk);
		txtInfo.setText("If you are a first time user, click 'First Time' else enter 'UserId' , 'Password' and click 'Login' button to proceed");
		popupInfo.setOutsideTouchable(false);
		// Being focusable lets the popup take input, and because outside touches are off, the OK
		// button is the way it closes.
		popupInfo.setFocusable(true);

		popupInfo.showAtLocation(popupViewInfo, Gravity.CENTER, 0, 0);           
		infoBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				popupInfo.dismiss();

			}
		});			

	}
	public void btnLoginClick(View v)
	{

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Logging In");
		progressDialog.show();

		pListener = new ProgressListener();
		progressDialog.setOnDismissListener(pListener);



		// Recomputed on every click, so unticking the box before logging in removes the stored
		// credentials on success.
		saveuser=rememberme.isChecked() ? "Yes" : "No";
		new Thread(new Runnable() 
		{

			public void run() 
			{
				// The empty check runs on the worker thread. Empty input skips the network call,
				// sets the prompt text and dismisses, and ProgressListener shows it unless the
				// login check already reads "loggedIn".
				if(!uid.getText().toString().equals("") && !pswd.getText().toString().equals(""))
				{
					String response=TaxiInternet.login(uid.getText().toString(), pswd.getText().toString(),"1",saveuser);
					TaxiParserJSON.login(response);
					// The server message is captured before branching, so a failed login's alert
					// shows the server's text.
					message = CustomerPropertiesBO.getMessage();
					if(CustomerPropertiesBO.isLoggedIn())
					{
						//code for saving user id and password
						SharedPreferences shared=getSharedPreferences("GetACab", MODE_PRIVATE);
						SharedPreferences.Editor editor=shared.edit();
						// The key is written only when non-empty, so an earlier stored
						// ReconnectKey survives a login that returns none.
						if(!CustomerPropertiesBO.getUniquereconnectKey().equals(""))
							editor.putString("ReconnectKey", CustomerPropertiesBO.getUniquereconnectKey());
						if(saveuser.equals("Yes"))
						{
							editor.putString("UserId", uid.getText().toString());
							editor.putString("password", pswd.getText().toString());
						}
						else
						{
							editor.remove("UserId");
							editor.remove("password");
						}
						// commit writes synchronously, so the stored values are in place before
						// the dialog is dismissed and the screen finishes.
						editor.commit();
						progressDialog.dismiss();

						// When a card is mandatory but none is on file, the card screen opens
						// under request code 1. Its result is handled in onActivityResult.
						if(CustomerPropertiesBO.iscCMandatory())
						{
							// The card screen's result finishes this screen, in onActivityResult.
							if(!CustomerPropertiesBO.isCcAvailable())
								creditcardRegister();
							else
							{
								setResult(RESULT_OK);
								finish();
							}
						}

						else
						{
							setResult(RESULT_OK);
							finish();
						}
					}

					else{

						progressDialog.dismiss();
					}
				}
				else{
					message="Provide userID And Password";
					progressDialog.dismiss();

				}

			}
		}).start();

	}

	public void creditcardRegister()
	{
		Intent intent=new Intent(this,CcRegistration.class);
		startActivityForResult(intent, 1);

	}


	public void btnregisterClick(View v)
	{
		Intent intent=new Intent(this,Register.class);
		// onActivityResult has no case for this request code, so returning from Register leaves
		// this screen open.
		startActivityForResult(intent,R.integer.Register);
	}

	public void btnClickHereClick(View v)
	{
		Intent next = new Intent(this,
				com.lanrifen.taxi.PasswordReset.class);
		// Request code 5 is not handled in onActivityResult either, so the reset screen's result
		// does not close Login.
		startActivityForResult(next, 5);


	}


	public class ProgressListener implements DialogInterface.OnDismissListener
	{

		public void onDismiss(DialogInterface dialog) 
		{
			// The alert is skipped only when the login check equals "loggedIn", ignoring case.
			if(!CustomerPropertiesBO.getLoginCheck().equalsIgnoreCase("loggedIn")){
				alertDialog = new AlertDialog.Builder(Login.this).create();
				alertDialog.setTitle("Login");
				alertDialog.setMessage((message == null) ? 
						"Error Connecting to Internet":
							message.equals("") ? "Error Connecting to Internet" : message);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}

		}

	}


	@Override
	public void onPause() {

		super.onPause();

	}
	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only request code 1 ends this screen, and it reports RESULT_OK whatever result code the
		// card screen returned.
		switch (requestCode)
		{
		case 1:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

}
