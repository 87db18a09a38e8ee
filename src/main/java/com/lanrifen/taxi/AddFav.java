/*
 * Android screen that saves a named address as a favourite. onCreate fills the address field and
 * coordinates from intent extras. The add button shows a blocking progress dialog and sends the
 * request on a background thread. That thread writes the shared message field and then dismisses
 * the dialog, which triggers ProgressListener to show the message in an alert. On the success
 * text, the activity returns RESULT_OK and closes; the cancel button returns RESULT_CANCELED.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrelio.util.TaxiInternet;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFav extends Activity {
	
	EditText name,address;
	Button add, cancel;
	private ProgressDialog progressDialog;
	private ProgressListener pListener;
	AlertDialog alertDialog;
	private PopupWindow popupInfo;
	int windowWidth, windowheight;
	
	/**
	 * Coordinates stay empty strings when the intent lacks stlat or stlon, and are sent to the
	 * server as they are.
	 */
	String lattitude = "", Longitude = "";
	
	/**
	 * The worker thread writes this before dismissing the progress dialog, and ProgressListener
	 * reads it afterwards on the UI thread.
	 */
	String message = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfavourite);
		name = (EditText) findViewById(R.id.txtnameTag);
		address = (EditText) findViewById(R.id.txtaddfav);
		add  = (Button) findViewById(R.id.btnAddFav);
		cancel = (Button) findViewById(R.id.btncancel);
		
		Intent intent = getIntent();
		if( intent.hasExtra("Address") ){
			address.setText(intent.getStringExtra("Address"));
		}
		if( intent.hasExtra("stlat") ) {
			lattitude = intent.getStringExtra("stlat");
		}
		if( intent.hasExtra("stlon") ) {
			Longitude = intent.getStringExtra("stlon");
		}
	}
public void btnAddFavClick(View v) {
		
		// The dialog cannot be cancelled, so the user cannot resubmit while the request runs, and
		// dismissing it is the only way the result gets shown.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Add to Favorites");
		progressDialog.show();
		pListener = new ProgressListener();
		progressDialog.setOnDismissListener(pListener);
		
		
		new Thread(new Runnable() {
			public void run() {
				
				// Both fields must be non-empty, compared case-insensitively against "", so a
				// single space still passes.
				if( address.getText().toString()!=null && !address.getText().toString().equalsIgnoreCase("") && name.getText().toString().equalsIgnoreCase("")==false ) {
						
						String response = TaxiInternet.AddfavouriteAddress(name.getText().toString(),address.getText().toString(), lattitude, Longitude);
								
						// A response that contains "GRACIE" or is empty is reported as a
						// connection failure.
						if (response.contains("GRACIE") || response.equals("")) {
							message = "Error Connecting to Internet..";
						} else {
									try {
										// The response is parsed as a JSON array whose first
										// object carries status and Message, and both status
										// branches show the server's Message.
										JSONObject jobj = new JSONArray(response).getJSONObject(0);
										if (jobj.getString("status").equalsIgnoreCase("200")) {
											message = jobj.getString("Message");
									} else {
										message = jobj.getString("Message");
									}
									} catch (JSONException e) {
										e.printStackTrace();
										// A parse failure leaves message empty, which the alert
										// turns into the connection error text.
										message = "";
									}
								} 
							}  else {
								message = "Enter valid address and favorite name.";
							}
							// Dismissing here fires ProgressListener, so it must come after
							// message is set on every path.
							progressDialog.dismiss();
						}
						}).start();
					}

					@Override
					protected void onDestroy() {
						// The progress dialog's window goes with the screen's.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						super.onDestroy();
					}

					public void btnCancelClick(View v) {
						
						setResult(RESULT_CANCELED);
						finish();
					}
				
	// on click of ? button..
	public void btnAddfavInfoClick(View v) {
		
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		
		LayoutInflater layoutInflaterInfo = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupViewInfo = layoutInflaterInfo.inflate(R.layout.infowindow,
				null);
		LinearLayout layout = (LinearLayout)popupViewInfo.findViewById(R.id.infoWindowLL);
		// Popup size depends on the exact display width in pixels: 720 gives 500x540, 600 gives
		// 440x360, and any other width, such as 1080, gives 520x520.
		if (windowWidth == 720) {
			popupInfo = new PopupWindow(popupViewInfo, 500, 540, 
					false);
} else if (windowWidth == 600) {
	popupInfo = new PopupWindow(popupViewInfo, 440, 360,
			false);
} else {
	popupInfo = new PopupWindow(popupViewInfo, 520, 520,

			false);
}
		
		TextView txtInfo = (TextView)popupViewInfo.findViewById(R.id.txtInfo);
		Button infoBtn = (Button)popupViewInfo.findViewById(R.id.btnInfoOk);

		txtInfo.setText("Enter name of the favorite address and click 'Add to favorites'.");
		
		popupInfo.setOutsideTouchable(false);
		// Being focusable lets the popup take key and touch input while it is shown.
		popupInfo.setFocusable(true);
		popupInfo.showAtLocation(popupViewInfo, Gravity.CENTER, 0, 0);
		
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				popupInfo.dismiss();
			}

		});
	}
	
	public class ProgressListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			
			// A screen closed while the request ran has no window left to show the result on.
			if (isDestroyed()) {
				return;
			}
			alertDialog = new AlertDialog.Builder(AddFav.this).create();
			alertDialog.setTitle("Add favorite address");
			// A null or empty message shows the generic connection error instead.
			alertDialog.setMessage((message == null)?("Error Connecting to Internet"):
					((message.equals(""))?"Error Connecting to Internet":message));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Only this exact server text, ignoring case, counts as success; any other
					// message just closes the alert and keeps the form open for another try.
					if (message.equalsIgnoreCase("Address sucessfully Added to Favourite")) {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					} else {
						dialog.dismiss();
					}
				}
			});
			alertDialog.show();
		}
		}
}
