/*
 * An Android map screen where a logged-in passenger picks pickup and drop-off points by panning
 * the map, sees nearby drivers and an estimated arrival time, books through the Book screen and
 * follows the booked trip. The centre of the map is reverse-geocoded into the address shown.
 * Session, position and trip state live in the static CustomerPropertiesBO and CurrentJob holders
 * and in the "GetACab" shared preferences (HasJob, TripId, JobStatus, ReconnectKey, UserId,
 * password), so a trip and a login survive restarts. PostingService is started with a
 * ResultReceiver and pushes job-status replies back, which statusShow turns into markers, ETA
 * text, dialogs and follow-up screens. The fused location client is built in onCreate, connected
 * in onStart or onResumeFragments, starts updates in onConnected and is disconnected in onPause or
 * on logout.
 */
package com.talrorio.gac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrifen.taxi.AddFav;
import com.lanrifen.taxi.Book;
import com.lanrifen.taxi.CcRegistration;
import com.lanrifen.taxi.ChangePassword;
import com.lanrifen.taxi.DriverRating;
import com.lanrifen.taxi.Favourite;
import com.lanrifen.taxi.History;
import com.lanrifen.taxi.Login;
import com.lanrifen.taxi.Signature;
import com.lanrifen.taxi.UpdateProfile;
import com.lanrifen.taxi.settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.DriverBean;
import com.syrelio.bean.PaymentData;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.service.PostingService;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the GoogleApiClient and the older GooglePlayServicesClient callbacks, and both
 * the platform and the fused LocationListener. In the shown code, `this` is registered for updates
 * only with FusedLocationApi in startLocationUpdates. The platform provider callbacks below only
 * log.
 */
public class PrimaryScreen extends FragmentActivity 
implements GooglePlayServicesClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener ,LocationListener,
com.google.android.gms.location.LocationListener,GoogleApiClient.ConnectionCallbacks{	
	
	/**
	 * Screen size read in btnInfoClick to choose the help popup's dimensions.
	 */
	int windowwidth, windowheight;
	private Button btn_login;
	private ImageView btn_addressLeft;
	private TextView txt_address;
	private Button btn_clearPU;
	private LinearLayout layout_AddressBar;
	private Button btnCancelJob;
	private Button btn_pickUp;
	private Button btn_dropOff;
	/**
	 * Static so it outlives this instance; assigned in getScreenComponents and written by
	 * statusShow and onCreate with the text of the current job status.
	 */
	public static TextView txtStatus;	
	/**
	 * Created in onCreate only when Google Play Services reports SUCCESS, otherwise it stays null.
	 * It is handed to every PostingService start as the "receiver" extra so the service can post
	 * status replies back here.
	 */
	public resultReceiver resultReceiver1 = null;
	private GoogleMap mapGoogleView;
	/**
	 * Guard that stops a second camera-change event from starting a geocode while one is still
	 * running; it is set before the lookup and cleared after it, on success or failure.
	 */
	boolean addressLookingUpHappening = false;
	/**
	 * Set true by every camera change; while it is true, updateUI stops re-centring the map on new
	 * location fixes. btnCurrentLocationClick sets it back to false.
	 */
	boolean dragEnabled=false;
	/**
	 * Address texts captured from txtaddress when the user confirms a point; they go to Book as
	 * "staddress" and "edaddress" and are cleared when that screen returns (request code 2).
	 */
	String pickUp = "";
	String dropoff = "";
	private Button btn_fav; 
	private ProgressDialog progressDialog;
	/**
	 * Centre of the map, rounded to six decimals on each camera change; used as the query point
	 * for driversList and copied into the start or end coordinates when a point is confirmed.
	 */
	double lat = 0, lon = 0;
	/**
	 * Start and end coordinates of the booking being built, copied from lat/lon on confirmation
	 * and reset to 0.0 when Book returns or the pickup is cleared; 0.0 means "not chosen".
	 */
	Double stlat = 0.0, stlon = 0.0,edlat=0.0,edlon=0.0;
	private static Bundle savedInstanceState;
	private static final Bundle Bundle = PrimaryScreen.savedInstanceState;
	private ProgressListener pListener; 
	public AlertDialog alertDialog;
	/**
	 * Last server message saved after a login or reconnect attempt; ProgressListener shows it,
	 * falling back to a fixed text when null or empty.
	 */
	String message = "";
	private PopupWindow popupwindow;
	/**
	 * Snapshot of the finished trip's id, driver and cab taken in statusShow before CurrentJob is
	 * cleared, so driverrating and startSignatureIntent can still report on that trip.
	 */
	private String response1 = "",tripid1 = "", driverid="",cabno="";
	/**
	 * Last numeric status code parsed by getStatusNotification; 0 when the status id was null or
	 * empty.
	 */
	private int jobStatus=0;
	Marker now;		
	private GoogleMap.OnMapClickListener listener;
	/**
	 * Static views for the ETA line and the call-driver button; they start hidden in onCreate and
	 * are shown by statusShow, the ETA runnable or the cancel and login flows.
	 */
	private static LinearLayout lbl_ETA_CallDriver;
	private static Button btn_CallDriver;
	private static TextView text_ETA;
	/**
	 * Position of the assigned driver taken from the status reply; calculateDistance skips its
	 * work while either value is 0.
	 */
	static double drlat = 0,drlon = 0;
	/**
	 * Static fields shared across instances of the screen.
	 */
	static String app_Distance = "", app_Time = "";
	/**
	 * driverListHasDrivers becomes true on the first non-error driver-list reply and is never
	 * reset here, so it only gates the first ETA estimate. jobAllocated is true while statusShow
	 * has drawn an assigned driver, and it stops driversList from replacing that marker with the
	 * general driver list.
	 */
	private boolean driverListHasDrivers = false, jobAllocated = false;
    /**
     * Static list of nearby drivers from the last driver-list reply; read by setETA_Text to find
     * the nearest one.
     */
    private static ArrayList<DriverBean> driverList; 
    static boolean isTimeCalculaed = false;
    private TextView txtaddress;    
    /**
     * Configured in onCreate (10 s interval, 5 s fastest, high accuracy) before the client ever
     * connects, and passed to requestLocationUpdates in startLocationUpdates.
     */
    LocationRequest mLocationRequest = new LocationRequest();
    /**
     * Decides in onConnected whether updates start; restored from saved state by
     * updateValuesFromBundle and saved in onSaveInstanceState.
     */
    boolean mRequestingLocationUpdates = true;    
	Location mCurrentLocation;
	GoogleApiClient mGoogleApiClient = null;
	/**
	 * Bundle keys for the three location values saved and restored across recreation.
	 */
	String LAST_UPDATED_TIME_STRING_KEY = "LUTS";
	String LOCATION_KEY = "LK";
	String REQUESTING_LOCATION_UPDATES_KEY = "RLUK";
	String mLastUpdateTime = "";
	/**
	 * Set true just before this activity launches one of its own screens. onPause then leaves
	 * PostingService running. onResumeFragments resets it to false, so leaving the app any other
	 * way stops the service.
	 */
	private boolean app_Button_Pressed =false;
	
	
	/**
	 * Reconnects the location client when a user is logged in, then centres the map at zoom 15 on
	 * the stored position. That position may be a previous value, since a fresh fix only arrives
	 * once the client is connected.
	 */
	@Override
	protected void onStart() {
		 System.out.println("onstart called");
		super.onStart();
		
		if(CustomerPropertiesBO.isLoggedIn()){
			System.out.println("onconnected:"+mGoogleApiClient.isConnected());
			if(!mGoogleApiClient.isConnected()){
				System.out.println("going to connect");
				mGoogleApiClient.connect();
			}			
		
			// connect() answers later, in onConnected; until then the client has no location to give.
			mCurrentLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
			// A non-null fix replaces the stored position; reporter 0 and the current time are
			// recorded with it, as in startLocationUpdates and updateUI.
			if(mCurrentLocation!=null){
					System.out.println("last known location");
					CustomerPropertiesBO.setCurrentLocation(mCurrentLocation);
					CustomerPropertiesBO.setCurrentLattitude(mCurrentLocation.getLatitude());
					CustomerPropertiesBO.setCurrentLongitude(mCurrentLocation.getLongitude());
					CustomerPropertiesBO.setLastPositionReoportedBy(0);
					CustomerPropertiesBO.setLastPositionReportedTime(System.currentTimeMillis());
					
			}
			// mapGoogleView is null on the very first start only if getMap returned null in
			// onCreate; this check avoids touching a missing map.
			if(mapGoogleView!=null){
				LatLng latlngstart = new LatLng(CustomerPropertiesBO.getCurrentLattitude(),CustomerPropertiesBO.getCurrentLongitude());
				mapGoogleView.moveCamera(CameraUpdateFactory.newLatLng(latlngstart));
			mapGoogleView.animateCamera(CameraUpdateFactory.zoomTo(15));
			}
			
		}		
	}
	
	
	/**
	 * Builds the location client, binds the views and the map, restores saved location state and,
	 * when Play Services is usable, installs the map listeners. It then prompts for GPS, tries a
	 * stored reconnect and either restores a saved trip, asks for card registration, starts the
	 * normal flow or opens Login.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 System.out.println("on cretae called");
		 // 1000 * 10 = 10000 ms between updates, and no faster than 1000 * 5 = 5000 ms.
		 mLocationRequest.setInterval(1000 * 10);
		 mLocationRequest.setFastestInterval(1000 * 5);
		 mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		  // The client is only built here; connect happens in onStart or onResumeFragments, and
		  // onConnected then starts updates.
		  mGoogleApiClient = new GoogleApiClient.Builder(this)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(LocationServices.API)	        
	        .build();
		setContentView(R.layout.primaryscreen);
		// Gives the shared holder the application context for its own use elsewhere.
		CustomerPropertiesBO.setCntext(getApplicationContext());
		// Lets this activity make its network calls (reconnect, job status, driver list,
		// geocoding) synchronously on the main thread without StrictMode's thread penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
			// If the lookup throws, the blank PackageInfo remains and its unset versionName is
			// what gets stored.
			PackageInfo pInfo = new PackageInfo();
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}					
		CustomerPropertiesBO.setSwVersion(pInfo.versionName);
		 txtaddress = (TextView) findViewById(R.id.txtaddress);
		lbl_ETA_CallDriver = (LinearLayout) findViewById(R.id.lbl_ETA_CallDriver);
		text_ETA = (TextView) findViewById(R.id.textETA);
		btn_CallDriver = (Button) findViewById(R.id.btn_CallDriver);
		text_ETA.setVisibility(View.GONE);
		btn_CallDriver.setVisibility(View.GONE);
	

		// Must run before any call to showAppropriateComponentsOnScreen, which dereferences the
		// buttons and layouts bound here.
		getScreenComponents();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		SupportMapFragment mapFragment = ((SupportMapFragment)fragmentManager.findFragmentById(R.id.mainGoogleMapView));
		mapGoogleView= mapFragment.getMap();
		// Placed after the map is obtained because a saved bundle leads to updateUI, which moves
		// the camera.
		updateValuesFromBundle(savedInstanceState);		
	
		//Checking google play service is update
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(PrimaryScreen.this);
		System.out.println(GooglePlayServicesUtil.getErrorString(resultCode));
		// On any result other than SUCCESS, only a toast and the logged-out layout are shown. No
		// listeners, receiver, service or login screen are set up, and resultReceiver1 stays null.
		if(resultCode != ConnectionResult.SUCCESS){		
			System.out.println("Invalid");
			Toast.makeText(getApplicationContext(), "Google Play Service is Out of date", Toast.LENGTH_LONG).show();
			showAppropriateComponentsOnScreen(0);
		}
		else{
			resultReceiver1 = new resultReceiver(null);
			// Each time the camera settles, the map centre becomes the candidate address. The
			// geocoder is created per event with an English locale.
			mapGoogleView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {					
	            @Override
	            public void onCameraChange(CameraPosition position) {
					Geocoder geocoder = new Geocoder(PrimaryScreen.this,Locale.ENGLISH);								
					dragEnabled=true;
					// Lookups are skipped while one is running and while a trip is active, so
					// panning during a trip leaves the address bar unchanged.
					if(!addressLookingUpHappening && (CurrentJob.getTripId() == null || CurrentJob.getTripId().equals(""))){
						System.out.println("address looking up happening");
						addressLookingUpHappening = true;
						try{
							// truncate rounds to six places, e.g. 12.3456789 becomes 12.345679;
							// the geocoder itself gets the unrounded target.
							lat = truncate(position.target.latitude,6);
							lon = truncate(position.target.longitude,6);		            
							
							// Synchronous reverse geocode asking for at most one result; an empty
							// list leaves the previous address text in place.
							List<Address> addresses = geocoder.getFromLocation(position.target.latitude, position.target.longitude, 1);
							if (addresses != null && addresses.size() > 0 ) {		                
								Address fetchedAddress = addresses.get(0);
								
								StringBuilder strAddress = new StringBuilder();
								// getMaxAddressLineIndex is the last valid index, so the loop
								// bound is inclusive; an address with no lines (index -1) yields
								// an empty string.
								for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
									strAddress.append(fetchedAddress.getAddressLine(i)).append("\n");
								}										
			
								txtaddress.setText( strAddress.toString());
								
								//Updating driver positions based on camera positions
								driversList();	
								
								// ETA Calculating
								if(CustomerPropertiesBO.getETA_Calculate() == 0 && driverListHasDrivers){
									// Only when no trip is active: with a trip, statusShow shows
									// the assigned driver's ETA instead.
									if(CurrentJob.getTripId().equals("")){									
										long time_starts = System.currentTimeMillis();									
										// This listener runs on the UI thread, so runOnUiThread
										// executes the runnable immediately and the timing below
										// covers the whole ETA computation.
										runOnUiThread(new setETA_Text(lat, lon));
										long time_ends = System.currentTimeMillis();
										long diff_time_in_ms = (time_ends-time_starts);
										System.out.println("time taken in milliscs : "+diff_time_in_ms);									
									}
								}
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
							// Any failure, including a geocoder I/O error, writes this exact text;
							// the pickup, drop-off and favourite handlers compare against the same
							// literal to refuse it as an address.
							txtaddress.setText("Could not get address..!");
						}					
						// Cleared on both paths so the next camera change can look up again.
						addressLookingUpHappening = false;
					} 						
					else {
						System.out.println("looking");							
					}					
				}	        
			});

			mapGoogleView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng point) {
					// Each tap on an empty part of the map flips the zoom controls on or off.
					if(mapGoogleView.getUiSettings().isZoomControlsEnabled()){
						mapGoogleView.getUiSettings().setZoomControlsEnabled(false);
					}
					else{
						mapGoogleView.getUiSettings().setZoomControlsEnabled(true);
					}

				}
			});

			// Marker click toggles the info window showing the driver's picture
			mapGoogleView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returning true marks the click as handled by this listener; returning false
					// on a second click lets the map apply its default marker handling.
					boolean returnValue;
					System.out.println("markerclick:"+marker.isInfoWindowShown());
					if(!marker.isInfoWindowShown()){
						marker.showInfoWindow();					
						// A fresh PopupAdapter is installed on each click that opens a window, so
						// the driver image is fetched again for every open.
						PopupAdapter customInfoWindow = new PopupAdapter(getLayoutInflater()); 	
						mapGoogleView.setInfoWindowAdapter(customInfoWindow);
						returnValue = true;
					}
					else{
						marker.hideInfoWindow();
						returnValue = false;
					}
					return returnValue;
				}			
			});
			
			// Initial view at the stored position, zoom 15, before any fix from the fused client
			// arrives.
			LatLng latlngstart = new LatLng(CustomerPropertiesBO.getCurrentLattitude(),CustomerPropertiesBO.getCurrentLongitude());
			mapGoogleView.moveCamera(CameraUpdateFactory.newLatLng(latlngstart));
			mapGoogleView.animateCamera(CameraUpdateFactory.zoomTo(15));
			
			// Only the GPS provider is checked; dialogClickListenerGPS opens the location settings
			// on Yes.
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){				
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("GPS Is Not Enabled. Enable it now?").setPositiveButton("Yes", dialogClickListenerGPS)
		            .setNegativeButton("No", dialogClickListenerGPS).show();
			}
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
			boolean isConnected=activeNetwork!=null && activeNetwork.isAvailable() && activeNetwork.isConnected();
			if(isConnected==true){			
			}
			// Runs before the login check so a stored reconnect key or stored credentials can
			// restore the session without showing Login.
			getPreferences();
			if(CustomerPropertiesBO.isLoggedIn()){		
				// These keys are written whenever trip state changes (cancel, logout, completion),
				// so HasJob "Yes" means a trip was left open.
				SharedPreferences shared = getSharedPreferences("GetACab", MODE_PRIVATE);
				String aboutJob = shared.getString("HasJob","No");
				String currntTripID = shared.getString("TripId","");
				String string = shared.getString("JobStatus", "");
				// Restores the saved trip: its status is fetched synchronously and drawn by
				// statusShow. The status line falls back to the saved JobStatus text when
				// CurrentJob has no status of its own.
				if(aboutJob.equalsIgnoreCase("Yes")){
					System.out.println("has job");
					CurrentJob.setTripId(currntTripID);
					 String statusResponse =TaxiInternet.getJobStatus(CurrentJob.getTripId());				
					statusShow(statusResponse);
					txtStatus.setText((!CurrentJob.getCurrentStatus().equalsIgnoreCase(""))?CurrentJob.getCurrentStatus() : string);				
				}
				else{
					// Card registration uses request code 1, so when it returns, onActivityResult
					// starts PostingService and GCM registration if the user is logged in.
					if(CustomerPropertiesBO.iscCMandatory() && !CustomerPropertiesBO.isCcAvailable()){
						creditcardRegister();					
					}else{
						startpostingService();
						getGCMID();
						driversList();
					}
				}
			
			}else{
				// The flag is raised before Login opens so that the coming onPause does not stop
				// PostingService.
				showAppropriateComponentsOnScreen(0);
				app_Button_Pressed = true;
				Intent loginScreen = new Intent(getApplicationContext(), Login.class);
				startActivityForResult(loginScreen, 1);
			}
		}
	}
	
	/**
	 * Requires a stored phone number; the call request runs on a background thread with the
	 * current trip and driver ids.
	 */
	public void callDriver(View view){
		System.out.println("call driver");
		if(!"".equals(CustomerPropertiesBO.getPhoneNo())){
			Toast.makeText(getApplication(), "Conference call with driver initialized", Toast.LENGTH_LONG).show();
				new Thread(new Runnable() {
				public void run() {
					TaxiInternet.callDriver(CurrentJob.getTripId(), CurrentJob.getDriverId());
				}
			}).start();			
		}
		else{			
			Toast.makeText(getApplication(), "Sorry, your phone number is not valid ", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * ETA from the trip's start point to the assigned driver, at 250 m per minute (15 km/h).
	 * Example: 2000 m gives 8 and "ETA:8mins". 700 m gives 2.8, truncated to 2, which is 3 or less
	 * and shows "ETA: Less than 3 mins".
	 */
	public void calculateDistance(){
		System.out.println("calculate distance");
		if(drlat != 0 && drlon != 0){
		Location st_location = new Location("A");
		st_location.setLatitude(CurrentJob.getStLatitude());
		st_location.setLongitude(CurrentJob.getStLongitude());
		Location driver_location = new Location("B");
		driver_location.setLatitude(drlat);
		driver_location.setLongitude(drlon);
		
		float[] results = new float[1];
		// Only results[0], the distance in metres, is read.
		Location.distanceBetween(CurrentJob.getStLatitude(), CurrentJob.getStLongitude(), drlat, drlon, results);		
		float meters = results[0];		
		float inMeterPerMinute = meters / 250;		
		if ((int)inMeterPerMinute <= 3){
			text_ETA.setText("ETA: Less than 3 mins");
		}
		else{
			text_ETA.setText("ETA:" + (int)inMeterPerMinute + "mins");
		}	
		}
	}
	
	public void setText() {
	}	
	
	/**
	 * Clears the primary flag set on resume. PostingService is stopped unless one of this
	 * activity's own screens is being opened. Location updates stop and the client disconnects, to
	 * be reconnected on the next resume.
	 */
	@Override
	 public void onPause() {
			 super.onPause();
			 System.out.println("on pause called");
			 CustomerPropertiesBO.setPrimary(false);
			 if(!app_Button_Pressed){
				stopService(new Intent(this,PostingService.class));
				}
			 if(CustomerPropertiesBO.isLoggedIn() && mGoogleApiClient != null){
				 stopLocationUpdates();
			 }		
	 }
	 
 	 /**
 	  * Stops any running instance before starting it again with this activity's receiver in the
 	  * "receiver" extra.
 	  */
 	 public void startpostingService(){
		stopService(new Intent(this,PostingService.class));
		Intent intent = new Intent(this, PostingService.class);
		intent.putExtra("receiver", resultReceiver1);
		startService(intent);			
	 }
	
	/**
	 * Uses request code 1, the same as Login, so its return goes through the login branch of
	 * onActivityResult.
	 */
	public void creditcardRegister(){
		Intent credit = new Intent(getApplicationContext(), CcRegistration.class);
		app_Button_Pressed = true;
		startActivityForResult(credit, 1);	
	}
	
	/**
	 * Tries to restore the session and returns true on success. The failure codes mean: 0, the
	 * reconnect key logged in; 1, the reconnect reply was empty or marked GRACIE; 2, the key was
	 * rejected; 3, no key is stored. For 2 and 3 it falls back to logging in with the stored
	 * UserId and password.
	 */
	public boolean getPreferences(){
		boolean connected = false;
		System.out.println("Reconnecting running");
			SharedPreferences shared = getSharedPreferences("GetACab", MODE_PRIVATE);
			String reconnectKey = shared.getString("ReconnectKey", "");	
			SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
			int failure = 0;
			System.out.println("Reconnect Key:"+reconnectKey);
			if(!reconnectKey.equals("")){
				// The progress dialog exists only when a key is stored; later dismiss calls depend
				// on this, which is why code 3 skips dismissing.
				progressDialog = new ProgressDialog(PrimaryScreen.this);
	    		progressDialog.setIndeterminate(true);
	    		progressDialog.setCancelable(false);
				progressDialog.setMessage("Re-Connecting");
				progressDialog.show();				 
				String response = TaxiInternet.reconnect(reconnectKey);																
				// A reply containing GRACIE counts as a network failure (code 1) and the stored
				// credentials are not tried.
				if (!response.contains("GRACIE") && response != null){	
					TaxiParserJSON.login(response);						
					if(!CustomerPropertiesBO.isLoggedIn()){
						failure = 2;
					}					
					message = CustomerPropertiesBO.getMessage();							
					// The server may hand out a new key; an empty one leaves the stored key in
					// place.
					if(!CustomerPropertiesBO.getUniquereconnectKey().equals("")){
					editor.putString("ReconnectKey", CustomerPropertiesBO.getUniquereconnectKey());
					editor.commit();
					}		
				}	
				else									
				{
					message = "";
					failure = 1;
				}
			}
			else{
				System.out.println("No Reconnect key");
				failure = 3;
			}
	
			if(failure != 0 ) {
				if(failure == 1){
					System.out.println("Internet failure");
					progressDialog.dismiss();
				}									
				else{
					System.out.println("Reconnection failed");					
					CustomerPropertiesBO.setUserId(shared.getString("UserId", ""));
					String pswd = shared.getString("password", "");									
					// An empty stored UserId means no saved credentials, so connected stays false
					// and the callers open Login.
					if(!CustomerPropertiesBO.getUserId().equals("")){
					String response = TaxiInternet.login(CustomerPropertiesBO.getUserId(), pswd, "1","Yes");														
					TaxiParserJSON.login(response);
					message = CustomerPropertiesBO.getMessage();
					if(CustomerPropertiesBO.isLoggedIn()){
						connected = true;
						// A successful fallback login refreshes the stored key and credentials for
						// the next restart.
						if(!CustomerPropertiesBO.getUniquereconnectKey().equals("")){
							editor.putString("ReconnectKey", CustomerPropertiesBO.getUniquereconnectKey());
						}
						editor.putString("UserId", CustomerPropertiesBO.getUserId());
						editor.putString("password", pswd);							
						editor.commit();
					}
					}
					else{
						System.out.println("First time trying to reconnected");
					}
					// Code 2 came through the key branch and has a dialog to close; code 3 never
					// created one.
					if(failure != 3){
						progressDialog.dismiss();
					}
				}
			}
			else{				
				// Code 0 is reached only when the reconnect reply logged the user in.
				progressDialog.dismiss();
				connected  = true;
				System.out.println("Reconnection Done");					
			}	
			return connected;		
			
	}
	
	/**
	 * Binds the controls used by showAppropriateComponentsOnScreen and the click handlers; the
	 * login button starts labelled "Login".
	 */
	public void getScreenComponents(){		
		btn_pickUp = (Button)findViewById(R.id.btnPickUp);	
		btn_clearPU = (Button)findViewById(R.id.btnClearPU);
		btn_dropOff = (Button)findViewById(R.id.btnDropOff);
		txtStatus = (TextView)findViewById(R.id.txtstatus);
		btn_addressLeft = (ImageView)findViewById(R.id.btnaddressL);
		btn_login = (Button)findViewById(R.id.btnlogin);
		btn_login.setText("Login");
		// From Honeycomb on, btnCancelJob is used. Older versions use btnCancelJob1 and hide
		// btnCancelJob, so only one cancel button is ever visible.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){			
			btnCancelJob = (Button)findViewById(R.id.btnCancelJob);			
		}
		else{
			btnCancelJob = (Button)findViewById(R.id.btnCancelJob1);
			Button btn = (Button)findViewById(R.id.btnCancelJob);
			btn.setVisibility(View.GONE);
		}
		layout_AddressBar = (LinearLayout)findViewById(R.id.addresspickup);
		
	}		
		
	 /**
	  * Opens Login when logged out. With an active trip it asks whether to cancel the trip, keep
	  * it or stay logged in. Otherwise it logs out, stops updates and closes the screen.
	  */
	 public void btnloginorlogoutClick(View view){		
		if(!CustomerPropertiesBO.isLoggedIn()){	
			app_Button_Pressed = true;
		 	Intent loginScreen = new Intent(getApplicationContext(), Login.class);
		 	startActivityForResult(loginScreen, 1);
		}
		else{	 			 			
			if(!(CurrentJob.getTripId()).equals("")){							
				new AlertDialog.Builder(PrimaryScreen.this).setTitle("Cancel Job").setMessage("Are you want to cancel this job before logout?")
			     .setNegativeButton("Ignore job & Log me out", dialogClickListenerCancelonLogout).setPositiveButton("Cancel job & Log me out", dialogClickListenerCancelonLogout)
			     .setNeutralButton("Ignore Logout", dialogClickListenerCancelonLogout).show();
				
			}
			else{
				String response = TaxiInternet.logout();
				sessionLogout(response);
				stopLocationUpdates();
				finish();
			}
		}
	}
		
	/**
	 * Parses the logout reply and stops PostingService. The reconnect key is erased only when no
	 * trip is open, so a trip kept through logout can still be resumed through that key on the
	 * next start.
	 */
	public void sessionLogout (String response){
		TaxiParserJSON.logout(response);				
		stopService(new Intent(this,PostingService.class));		
		if((CurrentJob.getTripId()).equals("")){
			SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
			editor.putString("ReconnectKey", "");				
			editor.commit();
			CustomerPropertiesBO.setUniquereconnectKey("");
		}
	}
		
	/**
	 * Help popup whose size depends on screen width: 720 px gives 500x540, 600 px gives 440x360,
	 * and any other width 520x520. Its text depends on whether the pickup or the drop-off button
	 * is visible.
	 */
	public void btnInfoClick(View view){
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.infowindow, null);
		if(windowwidth == 720){
		popupwindow = new PopupWindow(popupView, 500, 540, false);
		}
		else if(windowwidth == 600){
			popupwindow = new PopupWindow(popupView, 440, 360, false);
		}
		else{
			popupwindow = new PopupWindow(popupView, 520, 520, false);
		}
		LinearLayout layout = (LinearLayout)popupView.findViewById(R.id.infoWindowLL);
		TextView txtInfo = (TextView)popupView.findViewById(R.id.txtInfo);
		Button infoBtn = (Button)popupView.findViewById(R.id.btnInfoOk);
		if(!CustomerPropertiesBO.isLoggedIn()){
			txtInfo.setText("Click login button to proceed");	
		}
		else{
		// During a trip neither button is visible, so the text keeps its value from the infowindow
		// layout.
		if(btn_pickUp.getVisibility() == View.VISIBLE){			
			txtInfo.setText("Click logout button on top to logout. Click 'Pick Me Up Here' button & confirm start address to book job. " +
					"Else click bottom right settings button, to see your favorite and past trips details.");
		}
		else if (btn_dropOff.getVisibility() == View.VISIBLE){ 
			txtInfo.setText("Click 'Drop Me Off Here' button & confirm your end address to book job or Click 'Book Job' button to proceed. " +
					"Else click bottom right settings button, to see your favorite and past trips details.");
		}	}	
		popupwindow.setOutsideTouchable(false);
		popupwindow.setFocusable(true);
		popupwindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();				
			}
		});
	}
		
	/**
	 * Logout choices with an active trip. Positive cancels the trip and logs out only when the
	 * server answers status "200". Negative keeps the trip in preferences and logs out. Neutral
	 * does nothing.
	 */
	DialogInterface.OnClickListener dialogClickListenerCancelonLogout = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String response = "";
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				
				String cancelresponse = TaxiInternet.cancelJob((CurrentJob.getTripId()));				
				JSONArray jObj1;
				try{
					// A reply that is empty or contains GRACIE counts as a connection error and
					// keeps the user logged in; a malformed reply only prints the exception.
					if(!cancelresponse.contains("GRACIE") && !cancelresponse.equals("")){						
						jObj1 = new JSONArray(cancelresponse);
						
						if (jObj1.getJSONObject(0).getString("status").equalsIgnoreCase("200")){																														
							CurrentJob.setTripId("");
							CurrentJob.setDriverId("");
							text_ETA.setVisibility(View.GONE);
							btn_CallDriver.setVisibility(View.GONE);
							SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
							// TripId was just set to "", so an empty id is stored together with
							// HasJob "No".
							editor.putString("HasJob", "No");
							editor.putString("JobStatus", "");
							editor.putString("TripId", CurrentJob.getTripId());
							editor.commit();
							// Zero start and end latitudes make putJobMarker draw nothing for this
							// trip later.
							CurrentJob.setStLatitude(0.0);
							CurrentJob.setEdLatitude(0.0);
																				
							String response1 = TaxiInternet.logout();
							sessionLogout(response1);											
							stopLocationUpdates();
							finish();
						}											
						else{
							Toast.makeText(getApplicationContext(), "Your trip is not cancelled & you will not logout", Toast.LENGTH_LONG).show();
						}	
					}else{
						Toast.makeText(getApplicationContext(),"Error Connecting to internet..", Toast.LENGTH_LONG).show();
					}					
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:				
				SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
				// Saved so that onCreate restores this trip and its status on the next login.
				editor.putString("HasJob", "Yes");
				editor.putString("JobStatus", CurrentJob.getCurrentStatus());
				editor.putString("TripId", CurrentJob.getTripId());
				editor.commit();
				response = TaxiInternet.logout();
				sessionLogout(response);
				stopLocationUpdates();
				finish();
				break;		

			case DialogInterface.BUTTON_NEUTRAL:
				break;		
		}		
		}
	};
		
	/**
	 * Confirmation before cancelling; dialogClickListenerCancel does the work on "Yes".
	 */
	public void btnCancelJobClick(View view){
		
		new AlertDialog.Builder(PrimaryScreen.this).setTitle("Cancel Job").setMessage("Are you sure want to cancel this job?")
	     .setNegativeButton("Ignore", dialogClickListenerCancel).setPositiveButton("Yes", dialogClickListenerCancel).show();		
	}
		
	/**
	 * Cancels the current trip when the server answers status "200". It then clears the trip from
	 * CurrentJob and preferences, wipes the map and returns to pickup mode. driversList only
	 * refetches when 20 s have passed since the last fetch, so drivers may not reappear at once.
	 */
	DialogInterface.OnClickListener dialogClickListenerCancel = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							String cancelresponse = TaxiInternet.cancelJob(CurrentJob.getTripId());							
							JSONArray jObj1;
							try {
								if(!cancelresponse.contains("GRACIE") && !cancelresponse.equals("")){									
									jObj1 = new JSONArray(cancelresponse);
									if (jObj1.getJSONObject(0).getString("status").equalsIgnoreCase("200")){										
										Toast.makeText(getApplicationContext(), "Your Trip Cancelled Successfully", Toast.LENGTH_LONG).show();
										CurrentJob.setTripId("");
										CurrentJob.setDriverId("");
										// With ETA enabled (value 0) the line shows
										// "calculating.." until the next camera change computes
										// it.
										if(CustomerPropertiesBO.getETA_Calculate() == 0){
											text_ETA.setVisibility(View.VISIBLE);
											text_ETA.setText("calculating..");
										}
										else{
											text_ETA.setVisibility(View.GONE);
										}
										btn_CallDriver.setVisibility(View.GONE);
										SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
										editor.putString("HasJob", "No");
										editor.putString("JobStatus", "");
										editor.putString("TripId", CurrentJob.getTripId());										
										editor.commit();
										
										CurrentJob.setStLatitude(0.0);
										CurrentJob.setEdLatitude(0.0);
										mapGoogleView.clear();
										jobAllocated = false;  										
										showAppropriateComponentsOnScreen(0);	     
										driversList();
									}
									else{
										Toast.makeText(getApplicationContext(), "Your trip is not cancelled", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(getApplicationContext(),"Error Connecting to internet..", Toast.LENGTH_LONG).show();								
								}										
							} catch (JSONException e) {								
								e.printStackTrace();
							}			
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
			}
		}		
	};
		
	/**
	 * Runs the same session check as onResumeFragments: a session reply containing "LO" leads to a
	 * reconnect attempt and, on failure, to Login. Otherwise it shows the trip or pickup controls,
	 * refreshes drivers, connects the client and starts PostingService.
	 */
	protected void onResume(Bundle savedInstanceState) {
		super.onResume();
		Log.d("info", "Onresmue called");
		CustomerPropertiesBO.setPrimary(true);	
		app_Button_Pressed = false;
		if(CustomerPropertiesBO.isLoggedIn()){	
			String checkSession = TaxiInternet.checkSession();
			if(checkSession.contains("LO")){
				boolean isConnected = getPreferences();
				if(!isConnected){
					showAppropriateComponentsOnScreen(0);
					app_Button_Pressed = true;
					Intent loginScreen = new Intent(getApplicationContext(), Login.class);
					startActivityForResult(loginScreen, 1);
				}
			}
			else{
				
				//Check is there any pending job
				if(CurrentJob.getTripId()!=null && !CurrentJob.getTripId().equals("")){
					showAppropriateComponentsOnScreen(3);
				}else{
					showAppropriateComponentsOnScreen(0);
				}
				
				driversList();	
				if(mGoogleApiClient == null || !mGoogleApiClient.isConnected()){
					System.out.println("going to connect");
					mGoogleApiClient.connect();
				}
				Intent intent = new Intent(this, PostingService.class);
				intent.putExtra("receiver", resultReceiver1);
				startService(intent);
				}		
			
			
		
	}
	}
	 
	/**
	 * Clears the button flag so a later onPause stops the service, and marks this screen primary.
	 * It checks the session: a reply containing "LO" triggers a reconnect and, if that fails, the
	 * Login screen. Otherwise it picks trip mode 3 or pickup mode 0, refreshes drivers, reconnects
	 * location and starts PostingService with the receiver.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Log.d("Info", "Onresmue fragments called");
		app_Button_Pressed = false;
		CustomerPropertiesBO.setPrimary(true);	
		if(CustomerPropertiesBO.isLoggedIn()){	
			String checkSession = TaxiInternet.checkSession();
			if(checkSession.contains("LO")){
				boolean isConnected = getPreferences();
				if(!isConnected){
					showAppropriateComponentsOnScreen(0);
					app_Button_Pressed = true;
					Intent loginScreen = new Intent(getApplicationContext(), Login.class);
					startActivityForResult(loginScreen, 1);
				}
			}
			else{
				
				//Check is there any pending job
				if(CurrentJob.getTripId()!=null && !CurrentJob.getTripId().equals("")){
					showAppropriateComponentsOnScreen(3);
				}else{
					showAppropriateComponentsOnScreen(0);
				}
				
				driversList();	
				if(mGoogleApiClient == null || !mGoogleApiClient.isConnected()){
					System.out.println("going to connect");
					mGoogleApiClient.connect();
				}
				// Unlike startpostingService, the service is started here without stopping it
				// first.
				Intent intent = new Intent(this, PostingService.class);
				intent.putExtra("receiver", resultReceiver1);
				startService(intent);
				}		
			
			
		}
		
	}
		
	
	
	/**
	 * Fetches and draws nearby drivers around lat/lon for a logged-in user. Nothing is fetched
	 * while an assigned driver is shown. The fetch time is stored before the reply is checked, so
	 * an empty or failed reply also waits out the full interval; for example, a call 15 s after
	 * the last fetch does nothing.
	 */
	public void driversList(){
		System.out.println("Driverlist called");
		if(CustomerPropertiesBO.isLoggedIn()){
		System.out.println("time to update driverlist:"+(System.currentTimeMillis()-CustomerPropertiesBO.getLasttime()));
		// Driver positions are refreshed at most every 20 seconds
		if(((System.currentTimeMillis()-CustomerPropertiesBO.getLasttime())>=20*1000)){
			System.out.println("joballocated:"+jobAllocated);
			if(!jobAllocated){
				System.out.println("lat:lom  -->  "+lat+":"+lon);
		// The search radius is passed as the fixed string "89000.0".
		String response = TaxiInternet.driverList(""+lat, ""+lon, "89000.0");
		CustomerPropertiesBO.setLasttime(System.currentTimeMillis());
		
		if(!response.equals("")){
			if (!response.contains("GRACIE")){									
				driverListHasDrivers = true;
				driverList = TaxiParserJSON.driverPositions(response);
				if(driverList!= null && driverList.size() > 0){
					driverMarkers(driverList);
				}
			}										
		}}
		}
	
	}
	}
	
	/**
	 * Clearing the map removes the job markers too, so putJobMarker redraws them before the driver
	 * markers. Each title is the driver id, which PopupAdapter uses to fetch that driver's
	 * picture.
	 */
	public void driverMarkers(ArrayList<DriverBean> driver){
		mapGoogleView.clear();
		putJobMarker();		
		for(int i = 0 ; i<driver.size() ;i++){
			LatLng ll = new LatLng(driver.get(i).getLatitude(), driver.get(i).getLongitude());				
			mapGoogleView.addMarker(new MarkerOptions()
			.position(ll)
			.title(driver.get(i).getDriver())
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluemarker))
			.snippet("Id:"+driver.get(i).getDriver()+"Cab No: "+driver.get(i).getVehicleNo()+"\nName:"+driver.get(i).getDriverName()+ "\nVType:"+driver.get(i).getVehType()+"\nVMake:"+driver.get(i).getVehMake() ));				
		}
		
		}
	
	/**
	 * Takes the shown address as the pickup unless it is the geocode-failure text, in which case
	 * it stays in pickup mode. The dialog offers Pick Now, Pick Later or Dismiss.
	 */
	public void btnPickUpClick(View view){
		pickUp = txtaddress.getText().toString();		
		if(pickUp.equalsIgnoreCase("Could not get address..!")){
			showAppropriateComponentsOnScreen(0);			
		}
		else{
		stlat = lat;
		stlon = lon;
		new AlertDialog.Builder(PrimaryScreen.this).setTitle("Pick Up - Address Confrimation").setMessage("Selected address is: "+ pickUp + "(Approx)")
	     .setNegativeButton("Pick Now", dialogClickListenerpickup).setPositiveButton("Pick Later", dialogClickListenerpickup)
	     .setNeutralButton("Dismiss", dialogClickListenerpickup).show();
		}
			}
		
	
	/**
	 * 1 for "Pick Now", 0 for "Pick Later"; sent to Book as the "pickNow" extra.
	 */
	int pickNowOrLater = 0;
	
    /**
     * The positive button is "Pick Later" (0) and the negative is "Pick Now" (1); both then ask
     * whether to add a drop-off, while Dismiss returns to pickup mode.
     */
    DialogInterface.OnClickListener dialogClickListenerpickup = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	pickNowOrLater = 0;
	        	new AlertDialog.Builder(PrimaryScreen.this).setTitle("Drop off Address").setMessage("Are you want to select Drop Off Address?")
			     .setNegativeButton("No", dialogClickListenerConfrimDropOff).setPositiveButton("Yes", dialogClickListenerConfrimDropOff).show();
	        	
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	        	pickNowOrLater = 1;
	        	new AlertDialog.Builder(PrimaryScreen.this).setTitle("Drop off Address").setMessage("Are you want to select Drop Off Address?")
			     .setNegativeButton("No", dialogClickListenerConfrimDropOff).setPositiveButton("Yes", dialogClickListenerConfrimDropOff).show();
	                 break;
	        case DialogInterface.BUTTON_NEUTRAL:
        		showAppropriateComponentsOnScreen(0);
        	}
	    }
	};
    
    /**
     * Yes switches to drop-off mode 1 (drop-off and clear buttons). No books at once with whatever
     * dropoff and edlat/edlon hold, which are "" and 0.0 unless a drop-off was confirmed since the
     * last booking.
     */
    DialogInterface.OnClickListener dialogClickListenerConfrimDropOff = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	showAppropriateComponentsOnScreen(1);
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:	        	
	        	bookAJob();
	                break;
	        }
	    }
	};
    
	
	/**
	 * Same pattern as pickup: the failure text keeps drop-off mode, and any other address is
	 * copied with its coordinates and confirmed.
	 */
	public void btnDropOffClick(View view){
		dropoff = txtaddress.getText().toString();
		if(dropoff.equalsIgnoreCase("Could not get address..!")){			
			showAppropriateComponentsOnScreen(1);
		}
		else{
		edlat = lat;
		edlon = lon;	
		new AlertDialog.Builder(PrimaryScreen.this).setTitle("Address Confrimation").setMessage("Your drop off address is: " +
				""+ dropoff +"(Approx)").setNegativeButton("Change", dialogClickListenerDropOff).setPositiveButton("Confirm", dialogClickListenerDropOff).show();
		}
	}
	
	/**
	 * Opens Book (request 2) with the chosen points. When a card is required but none is
	 * registered, it opens card registration with request 7, whose return calls bookAJob again
	 * once a card exists.
	 */
	public void bookAJob(){
		if(CustomerPropertiesBO.iscCMandatory()){
			if(CustomerPropertiesBO.isCcAvailable()){
			Intent newJob = new Intent(getApplicationContext(), Book.class);
			newJob.putExtra("name", CustomerPropertiesBO.getUserPermanentName());
			newJob.putExtra("phno", CustomerPropertiesBO.getPhoneNo());		
			newJob.putExtra("staddress",pickUp );
			newJob.putExtra("edaddress", dropoff);
			newJob.putExtra("stlat", stlat);
			newJob.putExtra("stlon", stlon);
			newJob.putExtra("edlat", edlat);
			newJob.putExtra("edlon", edlon);
			newJob.putExtra("pickNow", pickNowOrLater);
			app_Button_Pressed = true;
			startActivityForResult(newJob, 2);
			}
			else{
				Toast.makeText(getApplicationContext(), "You have to register your Creditcard, Before you book a job.", Toast.LENGTH_LONG).show();
				Intent creditRegister = new Intent(getApplicationContext(), CcRegistration.class);
				app_Button_Pressed = true;
				startActivityForResult(creditRegister, 7);
			}
		}
		else{
			Intent newJob = new Intent(getApplicationContext(), Book.class);
			newJob.putExtra("name", CustomerPropertiesBO.getUserPermanentName());
			newJob.putExtra("phno", CustomerPropertiesBO.getPhoneNo());		
			newJob.putExtra("staddress",pickUp);
			newJob.putExtra("edaddress", dropoff);
			newJob.putExtra("stlat", stlat);
			newJob.putExtra("stlon", stlon);
			newJob.putExtra("edlat", edlat);
			newJob.putExtra("edlon", edlon);
			newJob.putExtra("pickNow", pickNowOrLater);
			app_Button_Pressed = true;
			startActivityForResult(newJob, 2);
		}
	}    
    
    /**
     * Confirm books the job; Change returns to drop-off mode so another point can be picked.
     */
    DialogInterface.OnClickListener dialogClickListenerDropOff = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	bookAJob();
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	    	   showAppropriateComponentsOnScreen(1);
	                break;
	        }
	    }
	};
		        
		   
	/**
	 * Drops the chosen pickup and its coordinates and returns to pickup mode; any drop-off text is
	 * left as it was.
	 */
	public void btnPickUpClearClick(View view){
		pickUp = "";		
		stlat = 0.0;
		stlon = 0.0;		
		showAppropriateComponentsOnScreen(0);
	}
	    
	/**
	 * Shows the settings menu; every entry opens a screen with request code 8, whose return
	 * re-shows the trip if one is active. Pre-Honeycomb devices get the settings activity instead.
	 */
	@SuppressLint("NewApi")
	public void btnsettingsClick(View view){
		app_Button_Pressed = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		PopupMenu popupMenu = new PopupMenu(PrimaryScreen.this,view);
		popupMenu.getMenuInflater().inflate(R.layout.popup_menu, popupMenu.getMenu());		
		
		// Force the popup menu to show icons
        try {
            // PopupMenu does not show icons by default. This reaches its private mPopup helper by
            // reflection and calls setForceShowIcon(true). Any failure is printed and the menu
            // shows without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields){
                if ("mPopup".equals(field.getName())){
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }					
		
		popupMenu.show();
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()){
				case R.id.favClick:
					Intent fav = new Intent(getApplicationContext(), Favourite.class);					
					startActivityForResult(fav, 8);
					break;

				case R.id.hisClick:
					Intent i = new Intent(getApplicationContext(), History.class);
					startActivityForResult(i, 8);					
					break;
				case R.id.ccregClick:
					if(CustomerPropertiesBO.iscCMandatory()){
						if(CustomerPropertiesBO.isCcAvailable()){
							Toast.makeText(getApplicationContext(), "You are already register with creditcard.",Toast.LENGTH_LONG).show();
						}else{
							Intent credit = new Intent(getApplicationContext(), CcRegistration.class);
				    		startActivityForResult(credit, 8);
						}
				    
				}else{
					Toast.makeText(getApplicationContext(), "You will not allow to register",Toast.LENGTH_LONG).show();
				}
					break;
				case R.id.cPClick:					
					Intent cP = new Intent(getApplicationContext(), ChangePassword.class);
					startActivityForResult(cP, 8);
					break;
				case R.id.ePClick:					
					Intent eP = new Intent(getApplicationContext(), UpdateProfile.class);
					startActivityForResult(eP, 8);
					break;						
				}
				return true;
			}
		});
		}
		else{
			Intent i = new Intent(getApplicationContext(), settings.class);
			startActivityForResult(i, 8);
		}
	}
	    
    
	/**
	 * Sends the shown address and its coordinates, as strings, to AddFav. onActivityResult has no
	 * case for request 200, so returning from it changes nothing here.
	 */
	public void btnTagAddressClick(View view){
		String address = txtaddress.getText().toString();
		if(address.equalsIgnoreCase("Could not get address..!")){						
			showAppropriateComponentsOnScreen(0);
		}
		else{
			stlat = lat;
			stlon = lon;
			Intent addfav = new Intent(this, AddFav.class);
			addfav.putExtra("Address", address);
			addfav.putExtra("stlat", ""+stlat);
			addfav.putExtra("stlon", ""+stlon);
			app_Button_Pressed = true;
			startActivityForResult(addfav, 200);
		}
	}
	
	 
	/**
	 * Mode 0 shows the pickup button, mode 1 the drop-off and clear buttons, and mode 2 the
	 * drop-off button alone. Any other value (callers use 3) hides the address bar and shows the
	 * status line and cancel button for an active trip. Logged-out users get only the login
	 * button.
	 */
	private void showAppropriateComponentsOnScreen(int type) {
		if(!CustomerPropertiesBO.isLoggedIn()){
			layout_AddressBar.setVisibility(View.GONE);
			// Outside trip mode the cancel button takes viewBtn, set in onCreateOptionsMenu: GONE
			// with an action bar, INVISIBLE with the footer.
			btnCancelJob.setVisibility(viewBtn);
			btn_login.setText("Login");
			
		}
		else{
			btn_login.setText("LogOut");
			layout_AddressBar.setVisibility(View.VISIBLE);			
			btnCancelJob.setVisibility(viewBtn);
			txtStatus.setVisibility(View.GONE);
			if (type == 0){
				btn_pickUp.setVisibility(View.VISIBLE);
				btn_dropOff.setVisibility(View.GONE);
				btn_clearPU.setVisibility(View.GONE);
				
			}
			else if(type == 1){
				btn_pickUp.setVisibility(View.GONE);
	        	btn_dropOff.setVisibility(View.VISIBLE);
	        	btn_clearPU.setVisibility(View.VISIBLE);
			}
			else if(type == 2){
				btn_pickUp.setVisibility(View.GONE);
	        	btn_dropOff.setVisibility(View.VISIBLE);
	        	btn_clearPU.setVisibility(View.GONE);
			}
			else{
							
				btnCancelJob.setVisibility(View.VISIBLE);
				layout_AddressBar.setVisibility(View.GONE);
				btn_dropOff.setVisibility(View.GONE);
				btn_clearPU.setVisibility(View.GONE);
				btn_pickUp.setVisibility(View.GONE);
				txtStatus.setVisibility(View.VISIBLE);
			}
		}
	}
	    
	/**
	 * Re-centres at zoom 15 on the stored position and clears dragEnabled, which updateUI checks
	 * before following new fixes.
	 */
	public void btnCurrentLocationClick(View view){
		LatLng latlng1 = new LatLng(CustomerPropertiesBO.getCurrentLattitude(),CustomerPropertiesBO.getCurrentLongitude());
		mapGoogleView.moveCamera(CameraUpdateFactory.newLatLng(latlng1));
		mapGoogleView.animateCamera(CameraUpdateFactory.zoomTo(15));
		dragEnabled = false;
	}
	    
	/**
	 * On a background thread, empties the stored registrationKey and sends the C2DM/GCM
	 * registration intent to the Google services package. The intent carries a PendingIntent
	 * identifying this app and the sender id from CustomerPropertiesBO.
	 */
	public void getGCMID(){
			new Thread(new Runnable() {
					
				public void run() {
					SharedPreferences.Editor editor = getSharedPreferences("c2dmPref", MODE_PRIVATE).edit();
					editor.putString("registrationKey", "");
					editor.commit();
						
					// Register passenger device with GCM
					Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
					registrationIntent.setPackage("com.google.android.gsf");
					registrationIntent.putExtra("app", PendingIntent.getBroadcast(PrimaryScreen.this, 0, new Intent(), 0));
					registrationIntent.putExtra("sender", CustomerPropertiesBO.getGcmID());
					startService(registrationIntent);
				}
			}).start();
					
		}
		
	/**
	 * Draws start and end markers for the active trip. A latitude of 0 is taken as "no point", so
	 * a trip without a drop-off gets only the start marker.
	 */
	public void putJobMarker(){		
			if (!(CurrentJob.getTripId()).equals("")){			
				if((CurrentJob.getStLatitude()) != 0){
					LatLng sl = new LatLng(CurrentJob.getStLatitude(), CurrentJob.getStLongitude());	
					mapGoogleView.addMarker(new MarkerOptions()
						.position(sl)
						.title("Job start address")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.startcustomer1))
						.snippet(CurrentJob.getStaddress()));				
				}
				
				if(CurrentJob.getEdLatitude() != 0){
					LatLng el = new LatLng(CurrentJob.getEdLatitude(), CurrentJob.getEdLongitude());
					mapGoogleView.addMarker(new MarkerOptions()
						.position(el)
						.title("Job end address")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.soontocomplete1))
						.snippet(CurrentJob.getEdaddress()));			
				}
			}
		}
		
	/**
	 * Maps a status id to the passenger's message and records the code in jobStatus. A null or
	 * empty id counts as 0 and an unknown code gives "Error connecting to Internet"; a non-numeric
	 * id throws NumberFormatException. Code 47 also makes the cancel button unclickable until a
	 * rating or signature screen returns (request 5).
	 */
	public String getStatusNotification(String statusId){			
			int statusCode = Integer.parseInt((statusId == null || statusId.equals("")) ? "0" : statusId);		
			jobStatus = statusCode;
			String status = "";
			if(statusCode==99){
				status="Trip Was On Hold";
			}else if(statusCode==70){
				status="Thanks for using our service.! Please rate us before done.";
			}else if(statusCode==61){
				if(CustomerPropertiesBO.isPaymentMandatory()){
					status="Trip Completed. Wait driver to settle your payment";
				}else{
				status="Your trip is completed.";}
			}else if(statusCode==50){
				status="Operator cancelled your trip";
			}else if(statusCode==55){
				status="Operator cancelled your trip";
			}else if(statusCode==49){
				status="Your Trip Will Complete Soon";
			}else if(statusCode==47){
				status="Your Trip Is Started";
				btnCancelJob.setClickable(false);
			}else if(statusCode==45){
				status="Driver Is Waiting Outside!!";			
			}else if(statusCode==43){
				status="Driver Is On Route To Pick You Up!!";
			}else if(statusCode==35){
				status="Your Trip Is Started";			
			}else if(statusCode == 8 || statusCode == 4 || statusCode == 3){				
				status="Your job is booked";			
			}else if(statusCode==49){
				status="Your trip will end soon";
			}else if(statusCode==40){
				status="Driver Accepted Your Job";
			}else{
				status="Error connecting to Internet";
			}								
			return status;
	}
		
	/**
	 * Info-window adapter for the map markers. Returning null from getInfoWindow keeps the default
	 * frame and fills it from getInfoContents.
	 */
	class PopupAdapter implements GoogleMap.InfoWindowAdapter{
			LayoutInflater inflater = null;			
			PopupAdapter(LayoutInflater inflater){
				this.inflater = inflater;
			}
		
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				View popup = inflater.inflate(R.layout.driverimageshow, null);
				TextView title = (TextView)popup.findViewById(R.id.imgtitle);
				TextView snippet = (TextView)popup.findViewById(R.id.imgsnippet);
				title.setText(marker.getTitle());
				snippet.setText(marker.getSnippet());
				System.out.println("Marker title: "+marker.getTitle());
				ImageView image = (ImageView)popup.findViewById(R.id.imgbadge);
				// Job markers have fixed titles and show text only. Driver markers carry the
				// driver id as title, and that driver's picture is fetched synchronously each time
				// the window opens.
				if(marker.getTitle().equalsIgnoreCase("Job start address") || marker.getTitle().equalsIgnoreCase("Job end address")){
					image.setVisibility(View.GONE);
				}
				else{
				
				image.setVisibility(View.VISIBLE);
				String responseStream = TaxiInternet.getDriverDocuments(marker.getTitle());					
				// An empty or GRACIE reply shows the placeholder image; anything else is treated
				// as Base64 image data and decoded into a bitmap.
				if(responseStream.equalsIgnoreCase("GRACIE") || responseStream.equalsIgnoreCase("")){
					image.setImageResource(R.drawable.noimageavailable);
				}
				else{
					byte[] buff = Base64.decode(responseStream,Base64.DEFAULT);
					BitmapFactory.Options options = new BitmapFactory.Options(); 
					Bitmap bitmap = BitmapFactory.decodeByteArray(buff,0, buff.length,options);
					image.setImageBitmap(bitmap);
				}
				}	
				return popup;
			}
	}
	
	/**
	 * Applies one job-status reply. It draws the assigned driver or hides the driver controls,
	 * writes the status text, and for final codes clears the trip and moves on. Codes 70, 50 and
	 * 55 end the trip, 61 handles completion and payment, and other codes only toast. An empty or
	 * GRACIE reply leaves statusId empty, so only the trip-id toast is shown.
	 */
	public void statusShow(String statusResponse){		
		PropertiesBean jobStatus;		
		 jobStatus = new PropertiesBean();
		 String statusId = "";
		 if(!statusResponse.contains("GRACIE") && !statusResponse.equals("")){									
					 jobStatus = TaxiParserJSON.getStatus(statusResponse);					
					 // For code 61 the stored driver and cab are kept rather than overwritten from
					 // the reply.
					 if((jobStatus.getStatus()).equalsIgnoreCase("61")){
					 }else{
					CurrentJob.setDriverId(jobStatus.getDriver());
					CurrentJob.setCabno(jobStatus.getVehicleNo());}
					statusId = jobStatus.getStatus();
					// dFound "Yes" means a driver is assigned. His position feeds the ETA unless
					// ETA_Calculate is 1, and the map is redrawn with only the job markers and a
					// green driver marker. jobAllocated ends true so driversList leaves this
					// marker alone.
					if(jobStatus.getdFound().equalsIgnoreCase("Yes")){
						jobAllocated = false;
						drlat = jobStatus.getLatitude();
						drlon = jobStatus.getLongitude();
						if(CustomerPropertiesBO.getETA_Calculate() != 1){
							text_ETA.setVisibility(View.VISIBLE);
							calculateDistance();
						}
						else{
							text_ETA.setVisibility(View.GONE);
						}
						btn_CallDriver.setVisibility(View.VISIBLE);
						
						jobAllocated = true;								
						mapGoogleView.clear();
						putJobMarker();		
						// The marker uses the driver coordinates as strings, parsed here, while
						// drlat/drlon above come from the numeric getters.
						LatLng ll = new LatLng(Double.parseDouble(jobStatus.getDriverLati()), Double.parseDouble(jobStatus.getDriverLongi()));				
						mapGoogleView.addMarker(new MarkerOptions()
						.position(ll)
						.title(jobStatus.getDriver())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker))
						.snippet("Id:"+jobStatus.getDriver()+"Cab No: "+jobStatus.getVehicleNo()+"\nName:"
								+jobStatus.getDriverName()+ "\nVType:"+jobStatus.getVehType()+"\nVMake:"+jobStatus.getVehMake() ));
							
											
						PopupAdapter customInfoWindow = new PopupAdapter(getLayoutInflater()); 			
						mapGoogleView.setInfoWindowAdapter(customInfoWindow);
					}
					else{
						text_ETA.setVisibility(View.GONE);																
						btn_CallDriver.setVisibility(View.GONE);		
						jobAllocated = false;
					}
			}	
		if(!(CurrentJob.getTripId()).equals("")){
			String status = "";
			if(!(statusId == null || statusId.equalsIgnoreCase("")) ){
				status = getStatusNotification(statusId) ;
				txtStatus.setText(status);
			}	
			// For 70, 50 and 55 the trip is copied into tripid1, driverid and cabno, then cleared
			// from CurrentJob and preferences so follow-up screens can still name it.
			if(statusId.equalsIgnoreCase("70") || statusId.equalsIgnoreCase("50")|| statusId.equalsIgnoreCase("55")) {				
				tripid1 = CurrentJob.getTripId();
				driverid = CurrentJob.getDriverId();
				cabno = CurrentJob.getCabno();
				CurrentJob.setTripId("");
				CurrentJob.setDriverId("");
				jobAllocated = false;
				SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
				editor.putString("HasJob", "No");
				editor.putString("JobStatus", "");
				editor.putString("TripId", CurrentJob.getTripId());
				editor.commit();			    		
				CurrentJob.setStLatitude(0.0);
				CurrentJob.setEdLatitude(0.0);
				mapGoogleView.clear();				
				
				driversList();	
				// Code 70 shows the thank-you text. It then opens driver rating when cards are
				// optional and the payment type is not "CC"; otherwise it opens the signature
				// screen for the card payment.
				if(statusId.equalsIgnoreCase("70")){
					Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
					if(!(CustomerPropertiesBO.iscCMandatory()) && !(CurrentJob.getPaymentType()).equalsIgnoreCase("CC")){
						driverrating();
					}else{
						startSignatureIntent();
					}
				}else{
					showAppropriateComponentsOnScreen(0);
					alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Trip Status");	    	
					alertDialog.setMessage("Your trip is cancelled");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {	      
						public void onClick(DialogInterface dialog, int which) {	
							dialog.dismiss();	    	    	
						}
					});
				alertDialog.show();
				}		
				
			}
			else if(statusId.equalsIgnoreCase("61")){
				System.out.println("payment mandatory:"+CustomerPropertiesBO.isPaymentMandatory());
				// When payment is mandatory, code 61 clears the saved trip but keeps the trip id
				// in CurrentJob, so later replies for it still reach this method. Otherwise the
				// trip is cleared like code 70 and the rating screen opens.
				if(CustomerPropertiesBO.isPaymentMandatory()){
				jobAllocated = false;
				SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
				editor.putString("HasJob", "No");
				editor.putString("JobStatus", "");
				editor.putString("TripId", CurrentJob.getTripId());
				editor.commit();			    		
				CurrentJob.setStLatitude(0.0);
				CurrentJob.setEdLatitude(0.0);
				mapGoogleView.clear();				
				
				driversList();				
				Toast.makeText(getApplicationContext(), "Your Trip Id:"+CurrentJob.getTripId()+"!! "+status, Toast.LENGTH_LONG).show();
				}else{
				jobAllocated = false;					
				tripid1 = CurrentJob.getTripId();
				driverid = CurrentJob.getDriverId();
				cabno = CurrentJob.getCabno();
				CurrentJob.setTripId("");
				CurrentJob.setDriverId("");
				SharedPreferences.Editor editor = getSharedPreferences("GetACab", MODE_PRIVATE).edit();
				editor.putString("HasJob", "No");
				editor.putString("JobStatus", "");
				editor.putString("TripId", CurrentJob.getTripId());
				editor.commit();										
				CurrentJob.setStLatitude(0.0);
				CurrentJob.setEdLatitude(0.0);
				mapGoogleView.clear();				
				
				driversList();				
				Toast.makeText(getApplicationContext(), ""+status, Toast.LENGTH_LONG).show();						
				driverrating();
				}
			}				
			else{
				Toast.makeText(getApplicationContext(), "Your Trip Id:"+CurrentJob.getTripId()+"!! "+status,Toast.LENGTH_LONG).show();
			}
			
		}
		else{
			jobAllocated = false;
			showAppropriateComponentsOnScreen(0);
			driversList();	
		}
			
		}
	
	/**
	 * Fetches the finished trip's amount for tripid1 and opens DriverRating with request 5.
	 * TripAmount is "error" on an empty, failed or unsuccessful reply, or when no amount is
	 * present; a malformed JSON reply leaves the extra unset.
	 */
	public void driverrating(){
			Intent driverrating = new Intent(getApplicationContext(), DriverRating.class);
			progressDialog = new ProgressDialog(PrimaryScreen.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting trip Details");
            progressDialog.show();             
            response1 = TaxiInternet.gettripAmount(tripid1);
			if (!response1.contains("GRACIE") && !response1.equals("")){
				try {
					JSONArray jObj;
					jObj = new JSONArray(response1);
					
					JSONObject jobj= jObj.getJSONObject(0);
					if(jobj.getString("message").equalsIgnoreCase("success")){
						if (jobj.has("tripamount")){
							driverrating.putExtra("TripAmount", jobj.getString("tripamount"));
						}else{
							driverrating.putExtra("TripAmount","error");							
						}						
					}else{
						driverrating.putExtra("TripAmount","error");
					}
				} catch (JSONException e) {				
					e.printStackTrace();
				}					
			}else{
				driverrating.putExtra("TripAmount","error");
			}				
			driverrating.putExtra("driverid", driverid);	
			driverrating.putExtra("tripid", tripid1);
			driverrating.putExtra("cabNo", cabno);
			progressDialog.dismiss();
			app_Button_Pressed = true;
			startActivityForResult(driverrating, 5);
	}
	
	/**
	 * Fetches the card payment for tripid1, stores amount and transaction ids in the static
	 * PaymentData and opens Signature with request 5. Message is "Success", "Failure" or "Error".
	 * Amt and TxnId come from PaymentData, so they keep earlier values when this reply failed.
	 */
	public void startSignatureIntent(){		
			Intent sign = new Intent(getApplicationContext(), Signature.class);
			progressDialog = new ProgressDialog(PrimaryScreen.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
            progressDialog.setMessage("Waiting for PaymentDetails");
            progressDialog.show();             
            response1 = TaxiInternet.getTrippaymentDetails(tripid1);
            
			if (!response1.contains("GRACIE") && !response1.equals("")){
				try {
					JSONArray jObj;
					jObj = new JSONArray(response1);	
					JSONObject jobj= jObj.getJSONObject(0);					
					if(jobj.getString("status").equalsIgnoreCase("200")){
						PaymentData.setAmt(new BigDecimal(jobj.getString("AMOUNT")));
						PaymentData.setCaptureTranID(jobj.getString("TXNNO"));
						PaymentData.setTransactionID(jobj.getString("TXNID"));
						sign.putExtra("Message", "Success");
					}else{
						sign.putExtra("Message", "Failure");						
					}
				} catch (JSONException e) {				
					e.printStackTrace();
				}					
			}else{
				sign.putExtra("Message", "Error");
			}				
			sign.putExtra("driverid", driverid);	
			sign.putExtra("tripid", tripid1);
			sign.putExtra("Amt",""+PaymentData.getAmt());
			sign.putExtra("TxnId", PaymentData.getTransactionID());
			sign.putExtra("cabNo", cabno);
			progressDialog.dismiss();
			app_Button_Pressed = true;
			startActivityForResult(sign, 5);
	}
		
	/**
	 * Dismiss listener that shows a Re-Login alert with the saved message when the login check is
	 * anything other than "loggedIn".
	 */
	public class ProgressListener implements DialogInterface.OnDismissListener{			
		@Override
		public void onDismiss(DialogInterface dialog) {				
			if(!CustomerPropertiesBO.getLoginCheck().equalsIgnoreCase("loggedIn")){												
				alertDialog = new AlertDialog.Builder(PrimaryScreen.this).create();
				alertDialog.setTitle("Re-Login");	    	
				alertDialog.setMessage((message == null)? "Error Connecting to Internet" : (message.equals(""))? "Error Connecting to Internet" : message);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {	      
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();		      
					}
				});
				alertDialog.show();
			}
		}
	}
	
	
	/**
	 * Only result code 200 is acted on; its bundle is handed to the UI thread, since with a null
	 * handler this callback runs on the sender's thread.
	 */
	class resultReceiver extends ResultReceiver{			
		public resultReceiver(Handler handler) {
			super(handler);
		}
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultCode == 200){					
				runOnUiThread(new UpdateUI(resultData));			
			}
		}			
	}
	
	/**
	 * Carries one service bundle to the UI thread. When "DL" is true, the bundle's "status" string
	 * is a job-status reply passed to statusShow.
	 */
	class UpdateUI implements Runnable{
		Bundle updateBundle;
		
		public UpdateUI (Bundle updateString){
			this.updateBundle = updateString;
		}
		
		@Override
		public void run(){
			// Run on UI thread.
			if(updateBundle.getBoolean("DL")){				
				String status = updateBundle.getString("status").toString();
				statusShow(status);
			}			
		}
	}
	
	/**
	 * Returns a map ordered by ascending value. Entries are sorted by value and copied into a
	 * LinkedHashMap, which keeps insertion order. Example: {A=500, B=120} becomes {B=120, A=500}.
	 * Collections.sort is stable, so equal values keep the input map's iteration order.
	 */
	public static  <K extends Comparable,V extends Comparable> HashMap<K,V> sortByValues(HashMap<K,V> map){
        List<Map.Entry<K,V>> entries = new LinkedList<Map.Entry<K,V>>(map.entrySet());

        Collections.sort(entries, new Comparator<Map.Entry<K,V>>() {

			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
        });

        //LinkedHashMap will keep the keys in the order they are inserted,
        //which is sorted by value
        HashMap<K,V> sortedMap = new LinkedHashMap<K,V>();

        for(Map.Entry<K,V> entry: entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }	
	
	/**
	 * Computes the ETA from the given point to the nearest listed driver at 260 m per minute and
	 * writes it to the ETA line. Examples: 5200 m gives 20 and "ETA:20mins(Approx.)". 16000 m
	 * gives 61, "More than a hour". 23400 m or more gives 90+, shown as no drivers around 15
	 * miles.
	 */
	class setETA_Text implements Runnable{
		
		double current_Lat;
		double current_lon;
		
		public setETA_Text(double current_Lat,double current_Lon){
			this.current_Lat = current_Lat;
			this.current_lon = current_Lon;
		}
		@Override
		public void run(){
			// Run on UI thread.			
			text_ETA.setVisibility(View.VISIBLE);
			btn_CallDriver.setVisibility(View.GONE);
			
			boolean check = (driverList!=null);
			boolean check1 = ((driverList.size() > 0)?true:false);
			try{
				if(check & check1){
					HashMap<String,Float> hashlist = new HashMap<String, Float>();
					HashMap<String,DriverBean> hashlist1 = new HashMap<String, DriverBean>();
					int i;				
					DriverBean drivers;				
					for(i = 0 ; i<driverList.size() ; i++){
						drivers = driverList.get(i);
						// distanceBetween fills results[0] with the distance in metres and
						// results[1] with the initial bearing; only the distance is kept.
						float[] results = new float[2];							
						Location.distanceBetween(this.current_Lat, this.current_lon, drivers.getLatitude(), drivers.getLongitude(), results);
						hashlist.put(drivers.getDriver(), results[0]);
					}
					
				    	// The first value of the sorted map is the smallest distance, so the loop
				    	// below reads only index 0.
				    	HashMap<String,Float> sortedHash = sortByValues(hashlist);
				        System.out.println("sortedHash: "+sortedHash.toString());
				        List<Float> valueList = new ArrayList<Float>(sortedHash.values());
				        
				        // Only the nearest driver is used for the ETA
				        for(i = 0; i<1; i++){
				        	System.out.println(""+valueList.get(i));
				        	float inMeterPerMinute = valueList.get(i) / 260;
				        	System.out.println("Result Time : "+(int)inMeterPerMinute+" Minutes");
				        	if ((int)inMeterPerMinute <= 3){
				        		text_ETA.setText("ETA: Less than 3 mins (Approx.)");						
				        	}
				        	else if((int)inMeterPerMinute >= 90){
				        		text_ETA.setText("No drivers around 15 miles");
				        	}
				        	else if((int)inMeterPerMinute >= 60){
				        		text_ETA.setText("ETA: More than a hour (Approx.)");
				        	}
				        	else{
				        		text_ETA.setText("ETA:" + (int)inMeterPerMinute + "mins(Approx.)");
				        	}
				        	
				        }				        
				}				
				else{					
					text_ETA.setText("No drivers around 15 miles");
				}
			}catch (Exception ex) {
				ex.printStackTrace();			
			}
		}
	}

	
	/**
	 * Rounds rather than cuts: Math.round(value * 10^places) / 10^places, so 1.23456789 with 6
	 * places gives 1.234568. A negative place count returns the value unchanged.
	 */
	public static double truncate(double value, int places) {
	    if(places >= 0){	    	
	    	long factor = (long) Math.pow(10, places);
		    long tmp = Math.round(value * factor);
		    value = (double) tmp / factor;
	    }	    
	    return value;
	}

	/**
	 * Restarts PostingService with this activity's receiver, as startpostingService does, after a
	 * booking or a settings screen when a trip is active.
	 */
	public void reStartService(){
		stopService(new Intent(this,PostingService.class));
		System.out.println("service stopped");
		Intent intent = new Intent(this, PostingService.class);
		intent.putExtra("receiver", resultReceiver1);
		startService(intent);
	}
	
	/**
	 * Handles returns by request code; resultCode and data are not read. Code 1 is Login or card
	 * registration, 2 is Book, 5 is rating or signature, 7 is card registration before booking,
	 * and 8 is the settings-menu screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {		
		switch(requestCode){
			case 1:					
					// After login, shows "calculating.." if ETA is enabled, then starts
					// PostingService and GCM registration; if still logged out, Login is reopened.
					if(CustomerPropertiesBO.isLoggedIn()){
						if(CustomerPropertiesBO.getETA_Calculate()==0){
							text_ETA.setVisibility(View.VISIBLE);
							text_ETA.setText("calculating..");					
						}
						Intent intent = new Intent(this, PostingService.class);
						intent.putExtra("receiver", resultReceiver1);
						startService(intent);
						getGCMID();
					}
					else{
						stopService(new Intent(this,PostingService.class));
						Intent loginScreen = new Intent(getApplicationContext(), Login.class);
						startActivityForResult(loginScreen, 1);
						app_Button_Pressed = true;
					}
					break;
					
				case 2:	
					// The draft booking is discarded in every case. A non-empty trip id afterwards
					// means Book created a trip, so the service restarts and trip mode is shown.
					stlat = 0.0;
					stlon = 0.0;
					edlat = 0.0;
					edlon = 0.0;
					pickUp = "";
					dropoff = "";				
					if(!"".equals(CurrentJob.getTripId())){
						reStartService();
						putJobMarker();
						showAppropriateComponentsOnScreen(3);
					}
					else{						
						showAppropriateComponentsOnScreen(0);
					}
					break;
					
					
				case 5:				
					driversList();
					// Re-enables the cancel button that status 47 made unclickable.
					btnCancelJob.setClickable(true);	
					break;
					
				case 7:	
					// Books only if a card was actually registered; otherwise nothing happens.
					if(CustomerPropertiesBO.isCcAvailable()){
						bookAJob();
					}	
					break;
					
				case 8:
					if(!(CurrentJob.getTripId()).equals("")){
						reStartService();
						putJobMarker();
						showAppropriateComponentsOnScreen(3);
					}
			}		
	}	

	@Override
	public void onConnectionSuspended(int status) {
		System.out.println("On connection Suspended");
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		System.out.println("On connection failed");
	}

	/**
	 * Fused updates arrive here every 5-10 s while connected; updateUI stores the fix and, unless
	 * the user has panned, re-centres the map.
	 */
	@Override
	public void onLocationChanged(Location location) {
		System.out.println("On Location changed");
		mCurrentLocation = location;		
		mLastUpdateTime = ""+DateFormat.getTimeInstance().format(new Date());
		updateUI();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("On provider disabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("On provider enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("On status changed");
	}

	@Override
	public void onConnected(Bundle extras) {
		System.out.println("On connected");
		// Updates start only while mRequestingLocationUpdates is true; it is true unless a saved
		// bundle says otherwise.
		if(mRequestingLocationUpdates){
			startLocationUpdates();
		}
	}

	@Override
	public void onDisconnected() {
		System.out.println("On disconnected");
	}
	
	/**
	 * Needs a connected client; it is called from onConnected. Besides requesting updates, it
	 * stores the last known fix and centres the map on it. Speed is updated only when the fix has
	 * one, so an earlier speed otherwise stays.
	 */
	protected void startLocationUpdates(){
		System.out.println("onstart location updates");
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if(mCurrentLocation!=null){
			System.out.println("fused location");
			CustomerPropertiesBO.setCurrentLocation(mCurrentLocation);
			CustomerPropertiesBO.setCurrentLattitude(mCurrentLocation.getLatitude());
			CustomerPropertiesBO.setCurrentLongitude(mCurrentLocation.getLongitude());
			CustomerPropertiesBO.setLastPositionReoportedBy(0);
			CustomerPropertiesBO.setLastPositionReportedTime(System.currentTimeMillis());
			if(mCurrentLocation.hasSpeed()){
				CustomerPropertiesBO.setCurrentSpeed(mCurrentLocation.getSpeed());
			}
			LatLng latlngstart = new LatLng(CustomerPropertiesBO.getCurrentLattitude(),CustomerPropertiesBO.getCurrentLongitude());
			mapGoogleView.moveCamera(CameraUpdateFactory.newLatLng(latlngstart));
			mapGoogleView.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
	}
	
	/**
	 * Removes updates and disconnects only when connected; the next resume or start reconnects,
	 * and onConnected requests updates again.
	 */
	protected void stopLocationUpdates(){
		System.out.println("onstop location updates");
		if(mGoogleApiClient.isConnected()){
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);
			mGoogleApiClient.disconnect();
		}
		System.out.println("mgoogleclient:"+mGoogleApiClient.isConnected());
	}
	
	/**
	 * Restores the update flag, last fix and update time when they were saved, then applies the
	 * fix through updateUI. With no bundle, updates are requested by default.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState){
		System.out.println("updates value from bundle");
		 if (savedInstanceState != null) {
			 System.out.println("savedinstance not null");
		     // Update the value of mRequestingLocationUpdates from the Bundle.
		     if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
		         mRequestingLocationUpdates = savedInstanceState.getBoolean(
		                 REQUESTING_LOCATION_UPDATES_KEY);
		     }
		
		     // Update the value of mCurrentLocation from the Bundle and update the UI to
		     // show the correct latitude and longitude.
		     if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
		         mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
		     }
		
		     if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {		         
		         mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
		     }
		     updateUI();
		 }
		 else{
			 System.out.println("saved instatnce null");
			 mRequestingLocationUpdates = true;
		 }
	}
	
	/**
	 * Saves the three location values under the keys read back by updateValuesFromBundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		 System.out.println("on saved instance");
		savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
		savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
		savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Stores a non-null fix in CustomerPropertiesBO. Unless dragEnabled, it also centres the map
	 * on the stored position, which may be an older value when the fix is null.
	 */
	private void updateUI() {
			if(mCurrentLocation != null){
				System.out.println("location----->provider:+"+mCurrentLocation.getProvider()+"\tlat:"+mCurrentLocation.getLatitude()+"\tlon:"+mCurrentLocation.getLongitude());
				
				CustomerPropertiesBO.setCurrentLocation(mCurrentLocation);
				CustomerPropertiesBO.setCurrentLattitude(mCurrentLocation.getLatitude());
				CustomerPropertiesBO.setCurrentLongitude(mCurrentLocation.getLongitude());
				CustomerPropertiesBO.setLastPositionReoportedBy(0);
				CustomerPropertiesBO.setLastPositionReportedTime(System.currentTimeMillis());
			}
			
			if(!dragEnabled){
				if(mapGoogleView != null){
					LatLng latlng = new LatLng(CustomerPropertiesBO.getCurrentLattitude(),CustomerPropertiesBO.getCurrentLongitude());
					mapGoogleView.moveCamera(CameraUpdateFactory.newLatLng(latlng));
					mapGoogleView.animateCamera(CameraUpdateFactory.zoomTo(15));
				}
			}
		}
	
	/**
	 * A new intent for this activity runs the reconnect logic again; its return value is not used
	 * here.
	 */
	@Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        System.out.println("OnNewIntent called");
	        getPreferences();
	    }
	
	 @Override 
	 public void onBackPressed(){
	  super.onBackPressed();
	  System.out.println("on back pressed");
	 }
	 
	 @Override
	 protected void onStop() {		
		super.onStop();
		System.out.println("on stop called");
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        System.out.println("keypressing:"+keyCode);
	        if (keyCode == KeyEvent.KEYCODE_HOME){
	        	System.out.println("home key pressed");
	        }            

	        return super.onKeyDown(keyCode, event);
	 }
	 
	 
	 /**
	  * Visibility given to the cancel button outside trip mode; decided per SDK in
	  * onCreateOptionsMenu.
	  */
	 public int viewBtn = View.GONE;
	 /**
	  * From Honeycomb on, the footer is hidden and the action bar menu is inflated. Older devices
	  * keep the footer and leave an invisible gap for the cancel button.
	  */
	 @SuppressLint("NewApi")
	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		 System.out.println("on create options");
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
				System.out.println("if");
				LinearLayout footer = (LinearLayout)findViewById(R.id.footer);
				footer.setVisibility(View.GONE);
				viewBtn = View.GONE;
				// Inflate the menu; this adds items to the action bar if it is present.
				 getMenuInflater().inflate(R.layout.actionbar, menu);		
			}
			else{
				LinearLayout footer = (LinearLayout)findViewById(R.id.footer);
				footer.setVisibility(View.VISIBLE);
				viewBtn = View.INVISIBLE;
			}
			return super.onCreateOptionsMenu(menu); 		
		}

		/**
		 * The action bar's settings item opens the same popup menu as the footer button.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.action_settings:
					System.out.println("help");					
					settings();
					return true;				
				default:
					return super.onOptionsItemSelected(item);
			}
		}
		
		 /**
		  * Same menu as btnsettingsClick but anchored to the action bar item. It dismisses the
		  * popup before opening each screen with request code 8, and the ccreg entry opens
		  * registration only when a card is required and none is stored.
		  */
		 public void settings(){			 
			 app_Button_Pressed = true;
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){					
				 View view = findViewById(R.id.action_settings);
					final PopupMenu popupMenu = new PopupMenu(PrimaryScreen.this,view);
					popupMenu.getMenuInflater().inflate(R.layout.popup_menu, popupMenu.getMenu());		
					
					// Force the popup menu to show icons
			        try {
			            Field[] fields = popupMenu.getClass().getDeclaredFields();
			            for (Field field : fields){
			                if ("mPopup".equals(field.getName())){
			                    field.setAccessible(true);
			                    Object menuPopupHelper = field.get(popupMenu);
			                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
			                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
			                    setForceIcons.invoke(menuPopupHelper, true);
			                    break;
			                }
			            }
			        } 
			        catch (Exception e) {
			        	e.printStackTrace();
			        }					
									
					popupMenu.show();
					
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()){
							case R.id.favClick:
								Intent fav = new Intent(getApplicationContext(), Favourite.class);
								popupMenu.dismiss();
								startActivityForResult(fav, 8);
								break;

							case R.id.hisClick:
								Intent i = new Intent(getApplicationContext(), History.class);
								popupMenu.dismiss();
								startActivityForResult(i, 8);					
								break;
							case R.id.ccregClick:								
								popupMenu.dismiss();
								if(CustomerPropertiesBO.iscCMandatory()){
									if(CustomerPropertiesBO.isCcAvailable()){
										Toast.makeText(getApplicationContext(), "You are already register with creditcard.",Toast.LENGTH_LONG).show();
									}else{
										Intent credit = new Intent(getApplicationContext(), CcRegistration.class);
							    		startActivityForResult(credit, 8);
									}
							    
							}else{
								Toast.makeText(getApplicationContext(), "You will not allow to register",Toast.LENGTH_LONG).show();
							}
								break;
							case R.id.cPClick:
								Intent cP = new Intent(getApplicationContext(), ChangePassword.class);
								popupMenu.dismiss();
								startActivityForResult(cP, 8);
								break;
							case R.id.ePClick:
								Intent eP = new Intent(getApplicationContext(), UpdateProfile.class);
								popupMenu.dismiss();
								startActivityForResult(eP, 8);
								break;						
							}
							return true;
						}
					});
					}
					else{
						Intent i = new Intent(getApplicationContext(), settings.class);
						startActivityForResult(i, 8);
					}
		 }
		 

		/**
		 * Yes opens the system location settings; No leaves GPS off and the screen continues
		 * without it.
		 */
		DialogInterface.OnClickListener dialogClickListenerGPS = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:		        	
		        	Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		            PrimaryScreen.this.startActivity(myIntent);
		        	break;

		        case DialogInterface.BUTTON_NEGATIVE:
		        	
		            break;
		        }
		    }
		};
		
}
