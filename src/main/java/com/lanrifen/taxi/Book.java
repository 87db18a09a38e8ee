/*
 * Collects one taxi booking (pickup and drop-off addresses and coordinates, name and phone from
 * the launching intent, a chosen date and time, optional driver and vehicle flags and a payment
 * type) and sends it to the server. onCreate fills the fields and seeds the date and time buttons,
 * and the picker listeners rewrite dateToinput and timeToInput. btnBookJobClick picks the payment
 * type and calls bookAJob, which posts on a worker thread and then dismisses the progress dialog
 * so ProgressListener shows the result. Special flags are fetched into the static flags list,
 * shown through EfficientAdapter1, and turned into drflag and cabflag when the flag dialog's OK is
 * pressed.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.bean.SpecialFlags;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.PrimaryScreen;
import com.talrorio.gac.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book extends Activity {
	/**
	 * These are static, so their values survive between instances; onCreate overwrites name and
	 * phNo only when the intent carries the matching extras, and every booking path sets
	 * paymentType before bookAJob runs.
	 */
	private static String name = "", phNo = "", paymentType = "";
	private Button changeDate;
	/**
	 * Current date and time shown on the buttons; month is zero-based as Calendar gives it, and
	 * these fields seed the picker dialogs so a picker reopens on the last chosen value.
	 */
	private int year, month, day, hour, minute;
	public Button btnClick;
	public Button btnoptions;
	private ProgressDialog progressDialog;
	TextView txtStAddress, txtEndAddreess;
	EditText driverComments;
	Button btnbookJob;
	/**
	 * The temp fields hold the raw coordinates from the intent; stlat, stlon, edlat and edlon are
	 * those values rounded to six decimal places in onCreate, and only the rounded ones are sent.
	 */
	Double stlat = 0.0, stlon = 0.0, tempStLat = 0.0, tempStLon = 0.0,
			tempEdLat = 0.0, tempEdLon = 0.0;
	String staddress = "", edaddress = "";
	Double edlat = 0.0, edlon = 0.0;
	AlertDialog alertDialog;
	/**
	 * Result text written by the booking thread and read by ProgressListener when the progress
	 * dialog closes; a null or empty value is shown as a connection error.
	 */
	String message = "";
	private ProgressListener pListener;
	static final int DATE_PICKER_ID = 1111;
	static final int TIME_DIALOG_ID = 1112;
	String formate1 = "", formate2 = "", formate3 = "", formate4 = "";
	DecimalFormat df = new DecimalFormat("00.000000");
	/**
	 * dateToinput is sent as MM/dd/yyyy and timeToInput as four-digit 24-hour HHmm, while the
	 * buttons show the same date and a 12-hour time.
	 */
	StringBuilder dateToinput, timeToInput;
	/**
	 * flags caches the special flag list across instances until a booking, a cancel or a
	 * flag-dialog dismissal sets it back to null; driverFlagClicked holds 1 or 0 for the flag at
	 * the same index.
	 */
	public static ArrayList<SpecialFlags> flags = null;
	public static int driverFlagClicked[], cabFlagClicked[];
	/**
	 * Concatenated values of the chosen driver and vehicle flags, rebuilt each time the flag
	 * dialog's OK is pressed.
	 */
	public static String drflag = "", cabflag = "";
	private PopupWindow popupInfo,popUpWindow;
	 int windowWidth,windowheight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		btnbookJob = (Button) findViewById(R.id.btnbookJob);
		changeDate = (Button) findViewById(R.id.btnChangeDate);
		btnClick = (Button) findViewById(R.id.btnChangedTime);
		Intent myIntent = getIntent();
		if (myIntent.hasExtra("name")) {
			name = myIntent.getStringExtra("name");
		}
		if (myIntent.hasExtra("phno")) {
			phNo = myIntent.getStringExtra("phno");
		}
		if (myIntent.hasExtra("staddress")) {
			staddress = myIntent.getStringExtra("staddress");
		}

		if (myIntent.hasExtra("edaddress")) {
			edaddress = myIntent.getStringExtra("edaddress");
		}

		if (myIntent.hasExtra("stlat")) {
			tempStLat = myIntent.getDoubleExtra("stlat", 0.0);
		}
		if (myIntent.hasExtra("stlon")) {
			tempStLon = myIntent.getDoubleExtra("stlon", 0.0);
		}
		if (myIntent.hasExtra("edlat")) {
			tempEdLat = myIntent.getDoubleExtra("edlat", 0.0);
		}
		if (myIntent.hasExtra("edlon")) {
			tempEdLon = myIntent.getDoubleExtra("edlon", 0.0);
		}
		// A pickNow of 1 locks the date and time buttons so the booking keeps the current moment;
		// any other value unlocks them, and with no extra the buttons keep their layout state.
		if (myIntent.hasExtra("pickNow")) {

			int pickNow = myIntent.getIntExtra("pickNow", 0);
			System.out.println("picknow:" + pickNow);
			if (pickNow == 1) {
				btnClick.setClickable(false);
				btnClick.setEnabled(false);
				changeDate.setEnabled(false);
				changeDate.setClickable(false);
			} else {
				btnClick.setClickable(true);
				btnClick.setEnabled(true);
				changeDate.setEnabled(true);
				changeDate.setClickable(true);
			}
		}
		// Example: a start latitude of 12.34567891 becomes 12.345679.
		stlat = truncate(tempStLat, 6);
		stlon = truncate(tempStLon, 6);
		edlat = truncate(tempEdLat, 6);
		edlon = truncate(tempEdLon, 6);

		System.out.println("stlat:stlon" + stlat + ":" + stlon);
		txtStAddress = (TextView) findViewById(R.id.txtbkupadress);
		txtEndAddreess = (TextView) findViewById(R.id.txtbkDoAddress);
		driverComments=(EditText) findViewById(R.id.txtdrivercomments);
		btnoptions = (Button) findViewById(R.id.btnmoreFlags);
		txtStAddress.setText(staddress);
		txtEndAddreess.setText(edaddress);
		// get the current date
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// Example: day 7 and zero-based month 2 give "07" and "03", so the button reads 03/07/
		// followed by the year.
		StringBuilder currentDay = new StringBuilder().append(day);
		StringBuilder currentMonth = new StringBuilder().append(month + 1);
		if (currentDay.length() < 2) {
			currentDay = new StringBuilder().append("0").append(day);
		}
		if (currentMonth.length() < 2) {
			currentMonth = new StringBuilder().append("0").append(month + 1);
		}
		changeDate.setText(new StringBuilder().append(currentMonth)
				.append("/").append(currentDay).append("/").append(year));
		dateToinput = new StringBuilder().append(currentMonth).append("/")
				.append(currentDay).append("/").append(year);
		// Add a listener to the changeDate button
		// if CHANGE DATE button clicks, show a date picker dialog
		changeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
			}
		});
		// get the current time
		final Calendar c1 = Calendar.getInstance();
		hour = c1.get(Calendar.HOUR_OF_DAY);
		minute = c1.get(Calendar.MINUTE);

		// set current time into textview
		updateTime(hour, minute);
		addButtonClickListener();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// when dialog box is called, return the appropriate dialog box
		Dialog dialog = null;
		// Builds the dialog for an ID passed to showDialog; the time picker runs in 12-hour mode
		// to match the button text, and an unknown ID yields null.
		switch (id) {
		case DATE_PICKER_ID:
			dialog = new DatePickerDialog(this, pickerListener, year, month,
					day);
			break;
		case TIME_DIALOG_ID:
			// set time picker as current time
			dialog = new TimePickerDialog(this, timePickerListener, hour,
					minute, false);
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/*** Rounds value to the given number of decimal places ***/
	public static double truncate(double value, int places) {
		// Rounds half up rather than cutting off: with places 6 the factor is 1000000, so
		// 1.23456789 becomes round(1234567.89) = 1234568 and then 1.234568. A negative places
		// value returns the input unchanged.
		if (places >= 0) {
			long factor = (long) Math.pow(10, places);
			long tmp = Math.round(value * factor);
			value = (double) tmp / factor;
		}
		return value;
	}

	// The method bookAJob() books the trip on a background thread
	// and handles the json array response
	public void bookAJob() {
		// The dialog is not cancelable, so the user waits until the worker thread calls dismiss,
		// and that dismiss is what makes ProgressListener show the outcome.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Booking job");
		progressDialog.show();
		pListener = new ProgressListener();
		progressDialog.setOnDismissListener(pListener);
		// Using Threads to run the process.
		Thread background_thread = new Thread(new Runnable() {
			public void run() {
				PropertiesBean bookTrip = new PropertiesBean();
				bookTrip.setName(name);
				bookTrip.setStAddress(txtStAddress.getText() + "");
				bookTrip.setEdAddress(txtEndAddreess.getText() + "");
				bookTrip.setPhoneNumber(phNo);
				bookTrip.setStLatitude(stlat);
				bookTrip.setStLongitude(stlon);
				bookTrip.setDate(dateToinput + "");
				bookTrip.setTime(timeToInput + "");
				bookTrip.setEdLatitude(edlat);
				bookTrip.setEdLongitude(edlon);
				bookTrip.setDr_flag(drflag);
				bookTrip.setCab_flab(cabflag);
				bookTrip.setDriverComments(driverComments.getText().toString().equals("")?"":driverComments.getText().toString());
				bookTrip.setPaymentType(paymentType);
				String bkResponse = TaxiInternet.bookTrip(bookTrip);
				// A response containing the "GRACIE" marker, or an empty response, is reported as
				// a connection error without being parsed.
				if (bkResponse.contains("GRACIE") || bkResponse.equals("")) {
					message = "Error connecting to internet..";
					progressDialog.dismiss();
				} else {
					try {
						JSONArray jobArray = new JSONArray(bkResponse);
						if (jobArray != null && jobArray.length() > 0) {
							JSONObject jobObject = jobArray.getJSONObject(0);
							// Only a first element with status "200" counts as booked; its TripId
							// and the request data are copied into the static CurrentJob so other
							// screens can see the active trip.
							if (jobObject.getString("status").equalsIgnoreCase(
									"200")) {
								bookTrip.setTripId(jobObject
										.getString("TripId"));
								CurrentJob.setTripId(bookTrip.getTripId());
								CurrentJob.setName(bookTrip.getName());
								CurrentJob.setStaddress(bookTrip.getStAddress());
								CurrentJob.setEdaddress(bookTrip.getEdAddress());
								CurrentJob.setPh(bookTrip.getPhoneNumber());
								CurrentJob.setStLatitude(bookTrip
										.getStLatitude());
								CurrentJob.setStLongitude(bookTrip
										.getStLongitude());
								CurrentJob.setEdLatitude(bookTrip
										.getEdLatitude());
								CurrentJob.setEdLongitude(bookTrip
										.getEdLongitude());
								CurrentJob.setDate(bookTrip.getDate());
								CurrentJob.setTime(bookTrip.getTime());
								CurrentJob.setPaymentType(bookTrip.getPaymentType());
								CurrentJob.setStatus("Job Booked");
								CurrentJob.setCurrentStatus("Your trip is Booked");
								message = "Your job is  Booked!!! Your Trip Id is:"
										+ CurrentJob.getTripId();
								// The GetACab preferences record that a job exists, along with its
								// status text and trip ID; commit writes them synchronously on
								// this worker thread.
								SharedPreferences.Editor editor = getSharedPreferences(
										"GetACab", MODE_PRIVATE).edit();
								editor.putString("HasJob", "Yes");
								editor.putString("JobStatus",
										"Your trip is Booked");
								editor.putString("TripId",
										CurrentJob.getTripId());
								editor.commit();
							} else {
								// A non-200 reply shows the server's own message text.
								message = jobObject.getString("message");
							}
						} else {
							message = "Error connecting to internet..";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure empties message, which ProgressListener then shows as
						// the connection error text.
						message = "";
						progressDialog.dismiss();
					}
					progressDialog.dismiss();
					// Clearing the cache makes the next flag dialog fetch the list again.
					flags = null;
				}
			}
		});
		background_thread.start();
	}

	// The method btnBookJobClick(View v) chooses the payment type
	// and books the job
	public void btnBookJobClick(View v) {
		// Payment type has three paths. If a card is required, it sets "CC" and books at once. If
		// a card is only available, it asks the user and lets dialogClickListenerBook do the
		// booking. Otherwise it books with an empty type.
		if (CustomerPropertiesBO.iscCMandatory()) {
			paymentType = "CC";
			bookAJob();
		} else if (CustomerPropertiesBO.isCcAvailable()) {
			new AlertDialog.Builder(this)
					.setTitle("Select Payment type")
					.setMessage("Do you want to pay trip fare by CreditCard?")
					.setPositiveButton("Yes", dialogClickListenerBook)
					.setNegativeButton("No", dialogClickListenerBook).show();
		} else {
			paymentType = "";
			bookAJob();
		}
	}

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				break;

			case DialogInterface.BUTTON_NEGATIVE:

				break;
			}
		}
	};
	DialogInterface.OnClickListener dialogClickListenerBook = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes books with "CC" and No books with an empty type; both start bookAJob, so the
				// job is posted only after the user answers.
				paymentType = "CC";
				System.out.println("paymenttype" + paymentType);
				bookAJob();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				paymentType = "";
				bookAJob();
				break;
			}
		}
	};

	public void addButtonClickListener() {
		// add button listener
		btnClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

	}

	private static String utilTime(int value) {
		// Pads single digits with a leading zero; for example, 7 becomes "07" and 12 stays "12".
		if (value < 10)
			return "0" + String.valueOf(value);
		else
			return String.valueOf(value);
	}

	// method whenever the time values will be change in timepicker
	private void updateTime(int hours, int mins) {

		// hrs keeps the 24-hour value before hours is converted, so timeToInput stays in 24-hour
		// form while the button shows 12-hour text.
		StringBuilder hrs = (new StringBuilder().append(hours));
		String timeSet = "";
		// Example: 14 becomes 2 PM, 0 becomes 12 AM, 12 stays 12 PM and 9 stays 9 AM.
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':')
				.append(minutes).append(" ").append(timeSet).toString();
		timeToInput = new StringBuilder().append(hrs).append(minutes);
		// Pads a short result: hours 9 and minutes 30 give "930", which becomes "0930"; hours 0
		// and minutes 5 give "005", which becomes "0005"; hours 14 and minutes 5 already give
		// "1405".
		if (timeToInput.length() != 4) {
			StringBuilder hrs1 = new StringBuilder().append(hrs);
			StringBuilder min1 = new StringBuilder().append(minutes);
			if (hrs1.length() != 2)
				hrs1 = new StringBuilder().append("0").append(hrs);
			if (min1.length() != 2)
				min1 = new StringBuilder().append("0").append(minutes);
			timeToInput = new StringBuilder().append(hrs1).append(min1);
		}
		// Set the Text in btnClick
		btnClick.setText(aTime);
	}

	// DatePickerDialog onDateSet method
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stores the choice so a reopened picker starts from it, then rebuilds both the button
			// text and dateToinput with the month shifted up from zero-based and both day and
			// month zero-padded.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into changeDate Button
			StringBuilder currentDay = new StringBuilder().append(day);
			StringBuilder currentMonth = new StringBuilder().append(month + 1);
			if (currentDay.length() < 2) {
				currentDay = new StringBuilder().append("0").append(day);
			}
			if (currentMonth.length() < 2) {
				currentMonth = new StringBuilder().append("0").append(month + 1);
			}
			// now set that date to changeDate Button

			changeDate.setText(new StringBuilder().append(currentMonth)
					.append("/").append(currentDay).append("/").append(year));
			dateToinput = new StringBuilder().append(currentMonth).append("/")
					.append(currentDay).append("/").append(year);
		}
	};

	// TimePickerDialog onTimeSet method
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// below method will be called when TIME_DIALOG_ID is closed
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			// Stores the picked time for the next picker opening, then updateTime refreshes the
			// button and timeToInput.
			hour = hourOfDay;
			minute = minutes;
			updateTime(hour, minute);
		}
	};

	// Btn Cancel Click
	public void btnCancelClick(View v) {
		setResult(RESULT_CANCELED);
		// Clearing the flag cache means a later booking screen fetches the flags again.
		this.flags = null;
		finish();
	}

	/**
	 * Listener for the progressDialog dismiss event
	 */
	public class ProgressListener
			implements
				android.content.DialogInterface.OnDismissListener {
		public void onDismiss(DialogInterface dialog) {
			alertDialog = new AlertDialog.Builder(Book.this).create();
			alertDialog.setTitle("Book a trip");
			// The card authorization note is prepended only when a card is required or chosen and
			// CurrentJob has a trip ID; in every other case message is shown, or the connection
			// error text when message is null or empty.
			if(CustomerPropertiesBO.iscCMandatory()||CurrentJob.getPaymentType().equalsIgnoreCase("CC"))
			{
				if(!CurrentJob.getTripId().equals("")){
					alertDialog.setMessage("This is $"+CustomerPropertiesBO.getcCAuthorizeAmount()+" transaction process."+message);
				}else{
					alertDialog.setMessage(message == null
							? "Error Connecting to Internet"
							: message.equals("")
									? "Error Connecting to Internet"
									: message);
				}
			}
			else
			{
				alertDialog.setMessage(message == null
					? "Error Connecting to Internet"
					: message.equals("") ? "Error Connecting to Internet"
							: message);
			}
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A non-empty CurrentJob trip ID marks success: the main screen's status label
					// is updated, RESULT_OK is returned and the screen closes; otherwise only the
					// alert closes and the user stays on the screen to retry.
					if (!CurrentJob.getTripId().equals("")) {
						PrimaryScreen.txtStatus
								.setText("Your Job is Booked");
						setResult(RESULT_OK);
						dialog.dismiss();
						finish();
					} else {
						dialog.dismiss();
					}
				}
			});
			alertDialog.show();
		}
	}

	// method onResume()
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("Info", "Book.Onresume called");
	}
	/**
	 * This method shows popup window over the current activity.
	 */
	public void btnBookInfoClick(View v){
		 windowWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		 windowheight=this.getWindowManager().getDefaultDisplay().getHeight();
		      View popupViewInfo = ((LayoutInflater) getBaseContext().
		        getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
		        R.layout.infowindow, null);
		      LinearLayout layout = (LinearLayout) popupViewInfo
						.findViewById(R.id.infoWindowLL);
		      // Popup size follows the display width: 720 gives 500 by 540, 600 gives 440 by 360,
		      // and any other width gives 520 by 520.
		      if(windowWidth == 720){
		    	  popupInfo = new PopupWindow(
				    		popupViewInfo, 500, 540, false);
		      }else if(windowWidth == 600){
		    	  popupInfo = new PopupWindow(
				    		popupViewInfo, 440, 360, false);
		    }else{
				popupInfo = new PopupWindow(
						popupViewInfo, 520, 520, false);
			}
		      TextView txtInfo=(TextView) popupViewInfo.findViewById(R.id.txtInfo);
		      Button infoBtn = (Button) popupViewInfo
		        .findViewById(R.id.btnInfoOk);
		      txtInfo.setText("Click 'Date' & 'Time' to change the current date & time. To select special flags Click 'More Options' button. Fianlly 'Book' to Book Job");
		     
		      // The popup is focusable but does not close on outside touches, so the OK button is
		      // the way to close it.
		      popupInfo.setOutsideTouchable(false);
		      popupInfo.setFocusable(true);
		    // Displaying the popup at the specified location, + offsets
		    popupInfo.showAtLocation(popupViewInfo, Gravity.CENTER,0,0);
		      // Closes the pop up window when OK button is pressed
		      infoBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								popupInfo.dismiss();
								
							}
						});
	}
	/*** 
	 * Special flags process Start  
	 ***/
	/*** MoreFlags Btn OnClick ***/
	public void btnMoreOptionsClick(View v) {
		// Both flag strings restart empty on each opening; closing with the dismiss icon leaves
		// them empty, while OK rebuilds them from the current selections.
		drflag = "";
		cabflag = "";
		// The flag list is fetched only when no cached list exists, off the main thread; the
		// dialog opens once it is in.
		if (flags == null) {
			driverFlagClicked = null;
			final View view = v;
			new Thread(new Runnable() {
				public void run() {
					final String response = TaxiInternet.specialFlags();
					runOnUiThread(new Runnable() {
						public void run() {
							// Each failure case shows a toast and leaves flags null, so the next
							// press tries the fetch again.
							if (response.contains("GRACIE")) {
								Toast.makeText(
										getApplicationContext(),
										"Error connecting to internet",
										Toast.LENGTH_LONG).show();
								return;
							} else if (response == null) {
								Toast.makeText(
										getApplicationContext(),
										"Can't find special flags from this company",
										Toast.LENGTH_LONG).show();
								return;
							} else if (response.equals("")) {
								Toast.makeText(
										getApplicationContext(),
										"Can't find special flags from this company",
										Toast.LENGTH_LONG).show();
								return;
							}
							// On success the list is parsed and a fresh all-zero selection array
							// of the same length is made. This method then calls itself; flags is
							// now non-null, so the second call builds the dialog.
							flags = TaxiParserJSON.specialFlags(response);
							driverFlagClicked = new int[flags.size()];
							btnMoreOptionsClick(view);
						}
					});
				}
			}).start();
			return;
		}
		final Dialog dialog = new Dialog(this);
		// Layout for special flags
		dialog.setContentView(R.layout.specailflags);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ListView driverList = (ListView) dialog
				.findViewById(R.id.driverFlags);
		// The adapter reads the static flags list and driverFlagClicked directly rather than
		// taking them as arguments.
		driverList.setAdapter(new Book.EfficientAdapter1(dialog.getContext()));
		ImageView btnDismiss = (ImageView) dialog
				.findViewById(R.id.dismissflags);
		Button btnok = (Button) dialog.findViewById(R.id.btnOk);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: checked flags with values "A" (type 1, driver) and "B" (any other type,
				// vehicle) yield drflag "A" and cabflag "B"; several checked flags of one kind are
				// appended in list order.
				for (int i = 0; i < driverFlagClicked.length; i++) {
					if (flags.get(i).getFlagDriverOrVehicle() == 1) {
						if (driverFlagClicked[i] == 1)
							drflag += flags.get(i).getFlagValue();
					} else {
						if (driverFlagClicked[i] == 1)
							cabflag += flags.get(i).getFlagValue();
					}
				}
				System.out.println("drfalg" + drflag);
				System.out.println("cabflag" + cabflag);
				dialog.dismiss();
			}
		});
		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the cache also drops the selections, since the next fetch allocates a
				// new driverFlagClicked array.
				Book.flags = null;

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*** Driver Flags ListViewAdapter ***/
	static class EfficientAdapter1 extends BaseAdapter {
		/**
		 * The adapter lists each entry of the static flags list as a checkbox row and reads and
		 * writes selections in driverFlagClicked at the row's position, so both must be set before
		 * the adapter is used.
		 */
		private LayoutInflater mInflater;
		protected Context context;
		/**
		 * ViewHolder is kept in the row's tag so a recycled row skips findViewById.
		 */
		static class ViewHolder {
			CheckBox driverView;
			TextView drivertxt;
		}

		ViewHolder holder;

		public EfficientAdapter1(Context popUpView) {
			mInflater = LayoutInflater.from(popUpView);
			context = popUpView;
		}

		public int getCount() {
			return flags.size();
		}

		public Object getItem(int position) {
			// getItem returns the position itself, not the flag object.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.driverflaglist,
						parent, false);
				holder = new ViewHolder();
				holder.driverView = (CheckBox) convertView
						.findViewById(R.id.driverflags_checked);
				holder.drivertxt = (TextView) convertView
						.findViewById(R.id.driverflagtxt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The blank text pads the checkbox, and the flag description goes in the separate
			// TextView.
			holder.driverView.setText("          ");
			holder.drivertxt.setText(flags.get(position)
					.getLongDesc());
			// A bound row shows its own selection; the checkbox listener is replaced below, after
			// the old one, which belongs to the row's former position, is taken off.
			holder.driverView.setOnCheckedChangeListener(null);
			holder.driverView.setChecked(driverFlagClicked[position] == 1);
			// Only one flag per group may be selected
			holder.driverView
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking a row marks it first; if any other checked row shares its
							// group ID, the mark is reverted, the box is unchecked and a toast is
							// shown. Example: with rows 0 and 2 in group 5 and row 0 checked,
							// checking row 2 leaves driverFlagClicked[2] at 0. The
							// setChecked(false) call re-enters this listener with isChecked false,
							// which only writes 0 again.
							int groupID = flags
									.get(position).getFlag_Group();
							if (isChecked)
								driverFlagClicked[position] = 1;
							else
								driverFlagClicked[position] = 0;
							for (int i = 0; i < flags.size(); i++) {
								if (driverFlagClicked[position] == 1) {
									for (int j = 0; j < flags.size(); j++) {
										if (driverFlagClicked[i] == 1
												&& flags.get(i)
														.getFlag_Group() == groupID
												&& i != position) {
											driverFlagClicked[position] = 0;
											buttonView.setChecked(false);
											Toast.makeText(
													context,
													"You cannot select 2 values from same group",
													Toast.LENGTH_LONG).show();
											break;
										}
									}
								}
							}
						}
					});
			return convertView;
		}

	}
	/**
	 * Special flags process end  
	 ***/
}
