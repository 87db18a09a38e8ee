/*
 * Hosts the settings screen. Each button handler starts another activity for a result, and
 * onActivityResult closes this screen with RESULT_OK once code 2, 3 or 4 comes back. The
 * card-registration handler first checks two shared flags in CustomerPropertiesBO. The info
 * handler builds a centred popup whose size is picked from the screen width.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.bean.CustomerPropertiesBO;
import com.talrorio.gac.R;

public class settings extends Activity {
    
	/**
	 * Reassigned on every info tap. The OK button's listener reads this field when clicked, so it
	 * dismisses the latest popup.
	 */
	private   PopupWindow popupInfo; 
	/**
	 * Screen size in pixels, refreshed on each info tap; only the width is used to pick the popup
	 * size.
	 */
	int windowWidth,windowheight; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsscreen);
	}
	
	//on click of btnFav button
	public void btnFavClick(View v) {
		
		Intent i = new Intent(settings.this,Favourite.class);
		// Request code 2 is what onActivityResult matches to close this screen after the started
		// activity returns.
		startActivityForResult(i, 2);
	}
	
	//on click of Btnhistory button
	public void btnHistoryClick(View v) {
		
		Intent i = new Intent(settings.this,History.class);
		startActivityForResult(i, 3);
		
	}
	
	//on click of btnEditProfile
	public void btnEditProfileClick(View v) {
		
		Intent i = new Intent(settings.this,UpdateProfile.class);
		startActivityForResult(i, 4);
	}

	//on click of btnCcRegistration
	public void btnCcRegistrationClick(View v) {

		// The registration screen opens only when cards are mandatory and none is registered yet.
		// Both flags are static in CustomerPropertiesBO and start false, so with the defaults the
		// second toast shows.
		if (CustomerPropertiesBO.iscCMandatory()) {
			if (CustomerPropertiesBO.isCcAvailable()) {
				Toast.makeText(getApplicationContext(),
						"You are already register with creditcard.",
						Toast.LENGTH_LONG).show();

				} else {
					Intent i = new Intent(settings.this,CcRegistration.class);
					// Reuses code 4, the same code as the profile editor, so onActivityResult
					// handles a return from either screen the same way.
					startActivityForResult(i, 4);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"You will not allow to register", Toast.LENGTH_LONG)
						.show();
			}
	}
	
	//on back from other activity
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
  		       Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// resultCode and data are ignored, so even a cancelled child closes this screen with
			// RESULT_OK. Code 5 from the password screen matches no case, so this screen stays
			// open after it returns.
			switch(requestCode){
			case 2: setResult(RESULT_OK);                 
			        finish();    
	                break;                
			case 3: setResult(RESULT_OK);                 
	                finish();             
	                break;   
			case 4: setResult(RESULT_OK);                 
	                finish();             
	                break;  
			}  
	}


				public void btnSettingsInfoClick (View v) {
				
					  windowWidth=getWindowManager().getDefaultDisplay().getWidth();
					 windowheight=getWindowManager().getDefaultDisplay().getHeight();
					  LayoutInflater layoutInflater 
					  = (LayoutInflater)getBaseContext()
					   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
					  View popupViewInfo = layoutInflater.inflate(R.layout.infowindow, null); 
					  LinearLayout layout = (LinearLayout) popupViewInfo.findViewById(R.id.infoWindowLL);
					  // Exact pixel widths pick a fixed popup size: 720 gives 500x540, 600 gives
					  // 440x360, and any other width, for example 1080, falls through to 520x520.
					  if(windowWidth==720){
					   popupInfo = new PopupWindow(
					    popupViewInfo, 500, 540, false); 
					  }else
					   if(windowWidth==600){
						   
						   popupInfo = new PopupWindow(
						    popupViewInfo, 440, 360, false);  
						  }
					   else{
						    popupInfo = new PopupWindow(
							    popupViewInfo, 520, 520, false);  
							   
					   }
					         TextView txtInfo      =  (TextView)popupViewInfo.findViewById(R.id.txtInfo);
					         Button   infoBtn      =  (Button)popupViewInfo.findViewById(R.id.btnInfoOk);
					               txtInfo.setText("You can see your Trips History and favorite Address" +
					  		               " by click 'Past Trips' and 'Favorite Address'.");
					  popupInfo.setOutsideTouchable(false);
					  // Focusable, so the popup takes input focus; the OK button's listener below
					  // dismisses it.
					  popupInfo.setFocusable(true);
					    popupInfo.showAtLocation(popupViewInfo,Gravity.CENTER,0,0);          
					    infoBtn.setOnClickListener(new Button.OnClickListener(){
					    	@Override
							public void onClick(View arg0) {
					    		popupInfo.dismiss();
							}});
					  }
		
		public void btnChangePasswordClick(View v) {
			
			Intent i = new Intent(settings.this,ChangePassword.class);
			startActivityForResult(i, 5);
		}
		}
