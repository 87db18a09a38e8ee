/*
 * Shows the fare passed in the intent, lets the rider pick or type a tip, and captures a signature
 * drawn on MyView into the bitmap bm. Settling sends the JPEG of bm with amount and tip to
 * TaxiInternet.settlePayment on a background thread, which sets message1 and PaymentData's
 * approved flag and then dismisses the progress dialog, so ProgressListener can show the result.
 * OK on an approved result calls driverrating, which fetches the trip amount and opens
 * DriverRating; when that returns under request code 1, this screen finishes with RESULT_OK.
 * Otherwise the hidden cancel row is revealed, and it is the way out, because the back button is
 * disabled.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.bean.PaymentData;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends Activity {

	/**
	 * Stroke paint shared by MyView for the live path and for committed strokes; it is set up in
	 * onCreate, before the first layout pass draws the view.
	 */
	private Paint mPaint;
	/**
	 * Allocated by MyView.onSizeChanged, drawn on through mCanvas, and compressed for upload on
	 * settle.
	 */
	Bitmap bm;
	MyView mView;
	LinearLayout ll, llcancel;
	private Button btn_Settle, btn_Clear, btn_10PctTip, btn_15PctTip,
			btn_20PctTip;
	/**
	 * amtBD is the fixed fare from the intent; tipBD is replaced by the tip watcher each time the
	 * field parses as a number, and it is the tip value sent on settle.
	 */
	BigDecimal amtBD, tipBD;
	private TextView lblAmountView, lblTotal;
	EditText txtTip;

	/**
	 * Formats the running total after each tip edit, e.g. 12.5 becomes "$12.50".
	 */
	private static NumberFormat n = NumberFormat.getCurrencyInstance(Locale.US); // Used
																					// for
																					// formatting
																					// in
																					// money...

	AlertDialog alertDialog;

	private ProgressDialog progressDialog; // Settle Payment Displays Progress
											// Dialog..
	private ProgressListener pListener; // Settle Payment Progress Errors..

	/**
	 * message1 carries the settle outcome to ProgressListener; the other strings are filled from
	 * intent extras in onCreate and forwarded to DriverRating.
	 */
	String message = "", message1 = "", txnId, tripID, acctNum, pmtType,
			driverID = "", cabno = "";

	String extStorageDirectory; // Path for Signature picture..

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);

		getScreenComponents();

		// Setting Cancel Button to be not Visible..
		llcancel.setVisibility(ll.INVISIBLE);

		Intent myIntent = getIntent();
		String amountStr = myIntent.getStringExtra("Amt");
		String tipStr = "0.00";
		// The "Amt" extra must be a plain decimal string such as "12.50"; BigDecimal rejects
		// anything else.
		amtBD = new BigDecimal(amountStr);
		tipBD = new BigDecimal(tipStr);

		tripID = myIntent.getStringExtra("tripid");
		pmtType = "CC";
		txnId = myIntent.getStringExtra("TxnId");
		message = myIntent.getStringExtra("Message");
		driverID = myIntent.getStringExtra("driverid");
		cabno = myIntent.getStringExtra("cabNo");

		// Initial labels read "$0.00", "$12.50" and the total "$12.50"; they are set before the
		// watcher is attached, so they do not trigger it.
		txtTip.setText('$' + tipBD.toString());
		lblAmountView.setText('$' + amtBD.toString());
		lblTotal.setText('$' + amtBD.add(tipBD).toString());

		addListerners();

		mView = new MyView(this);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mView.setLayoutParams(lp);

		ViewGroup.LayoutParams params = ll.getLayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT; // This value in xml
															// can be wrap
															// content or match
															// parent
		ll.addView(mView);
		// Gives focus to the signature pad.
		mView.requestFocus();

		extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString(); // Path for SD Card

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4);

		btn_10PctTip.setClickable(true);
		btn_15PctTip.setClickable(true);
		btn_20PctTip.setClickable(true);

		txtTip.setEnabled(true);

	}

	/**
	 * @Purpose used for setting 10% Tip Button Click
	 */
	public void btn10PctTipClick(View vw) {
		// Tip is amount times 0.1, rounded half up to cents: 23.45 gives 2.345, shown as "2.35".
		// The text change runs the watcher, which updates tipBD and the total.
		txtTip.setText(amtBD.multiply(new BigDecimal("0.1")).setScale(2, RoundingMode.HALF_UP).toString());
	}

	/**
	 * @Purpose used for setting 15% Tip Button Click
	 */
	public void btn15PctTipClick(View vw) {
		// 15 percent, rounded half up: 10.10 gives 1.515, shown as "1.52".
		txtTip.setText(amtBD.multiply(new BigDecimal("0.15")).setScale(2, RoundingMode.HALF_UP).toString());
	}

	/**
	 * @Purpose used for setting 20% Tip Button Click
	 */
	public void btn20PctTipClick(View vw) {
		// 20 percent, rounded half up to cents: 12.34 gives 2.468, shown as "2.47".
		txtTip.setText(amtBD.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP).toString());
	}

	/**
	 * @Purpose used for setting Settle Button Click to do Payment Settle
	 */
	public void btnSettleClick(View o) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Payment Settle Processing");
		progressDialog.show();

		pListener = new ProgressListener();
		progressDialog.setOnDismissListener(pListener);

		new Thread(new Runnable() {
			public void run() {
				String response = "";
				// The field text is only checked here; the tip actually sent is tipBD, which the
				// watcher has already parsed.
				String str = txtTip.getText().toString();
				str = str.replace("$", "");
				str = str.replace(" ", "");
				// Settles only when the tip is empty or numeric, else shows an error..
				if (str.equals("") || TaxiParserJSON.isNumeric(str)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 100 JPEG of the signature, kept in memory; bm exists only once the
					// pad has been laid out.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					response = TaxiInternet.settlePayment(
							PaymentData.getTransactionID(), amtBD + "", tipBD
									+ "", tripID, baos);

					// Cleared before parsing, so only a reply whose first element has status "200"
					// leaves it true.
					PaymentData.setApproved(false);
					// An empty reply or one containing "GRACIE" leaves message1 empty, which the
					// listener shows as the connection error.
					if (response.contains("GRACIE") || response.equals("")) {
						message1 = "";
					} else {
						try {
							JSONArray array = new JSONArray(response);
							// Status "200" means approved, "300" declined, and any other status a
							// processing failure; an empty array leaves message1 empty.
							if (array.length() > 0) {
								JSONObject jobj = array.getJSONObject(0);
								if (jobj.getString("status")
										.equalsIgnoreCase("200")) {
									PaymentData.setApproved(true);
									message1 = "Payment Settled Successfully";
								} else if (jobj.getString("status")
										.equalsIgnoreCase("300")) {
									message1 = "Trasaction has been Declined";
								} else {
									message1 = "Failure to process the Transaction";
								}
							} else {
								message1 = "";
							}

							progressDialog.dismiss();
						} catch (JSONException e) {
							message1 = "";
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}

					progressDialog.dismiss();
				} else {
					// A non-numeric tip sends no request; the listener shows this text.
					message1 = "Tip Not Numeric";
					progressDialog.dismiss();
				}
			}
		}).start();

	}

	/**
	 * @Purpose used for setting Cancel Button Click
	 */
	public void btnCancelClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * @Purpose For Redirecting to DriverRating
	 * @Usage called after a settled payment is approved
	 */

	public void driverrating() {
		// Final, so the background thread can add extras before the UI thread starts it.
		final Intent intent = new Intent(Signature.this, DriverRating.class);

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Getting trip Details");
		progressDialog.show();
		// The trip amount is fetched off the main thread, so the progress dialog shows meanwhile.
		new Thread(new Runnable() {
			public void run() {
				String response1 = TaxiInternet.gettripAmount(tripID);
				if (response1.contains("GRACIE") || response1.equals("")) {
					intent.putExtra("TripAmount", "error");
				} else {
					try {
						JSONArray array1 = new JSONArray(response1);
						JSONObject jobj1 = array1.getJSONObject(0);
						// A "success" reply without a "tripamount" key leaves the TripAmount extra
						// out; any other message, marker reply or parse error sets it to "error".
						if (jobj1.getString("message").equalsIgnoreCase("success")) {
							if (jobj1.has("tripamount")) {
								intent.putExtra("TripAmount",
										jobj1.getString("tripamount"));
							}
						} else {
							intent.putExtra("TripAmount", "error");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						intent.putExtra("TripAmount", "error");
					}
				}

				intent.putExtra("driverid", driverID);
				intent.putExtra("tripid", tripID);
				intent.putExtra("cabNo", cabno);
				// Dismissing the dialog and starting the activity must happen on the UI thread;
				// request code 1 is matched in onActivityResult.
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						startActivityForResult(intent, 1);
					}
				});
			}
		}).start();
	}

	public void onLoad() {

	}

	/**
	 * @Purpose used for setting Clear Button Click
	 */
	public void btnClearClick(View o) {
		mView.clear();
	}

	/**
	 * @Purpose Class for Signature View
	 */
	public class MyView extends View {
		/**
		 * Moves under 4 pixels on both axes are ignored, which keeps tiny jitters out of the
		 * stroke.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private Canvas mCanvas;
		private Path mPath;
		private Paint mBitmapPaint;
		private float mX, mY;

		public MyView(Context c) {
			super(c);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// Each size change makes a new white bitmap the size of the container ll, so any
			// strokes drawn before it are discarded.
			int width = ll.getWidth();

			int height = ll.getHeight();
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.WHITE);
			mCanvas = new Canvas(bm);
		}

		
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Black fill under the bitmap; the live path is drawn on top until touch_up commits it
			// into bm.
			canvas.drawColor(Color.BLACK);

			canvas.drawBitmap(bm, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;

			// Marks the touch point at once, so a single tap leaves a dot.
			mCanvas.drawPoint(mX, mY, mPaint);
		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// The last point is the control point and the midpoint is the end: from (0,0) to
				// (10,0) the curve ends at (5,0), which smooths the stroke.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() {
			// Commits the finished stroke into bm through mCanvas, then empties the live path.
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			// Returning true claims the gesture, so MOVE and UP events keep arriving.
			return true;
		}

		/**
		 * @Purpose used for clearing the area
		 */
		public void clear() {
			// The end state is bm erased to white with the stroke paint black again.
			mCanvas.drawPaint(mPaint);
			invalidate();
			mCanvas.drawColor(Color.BLACK);
			mPaint.setColor(Color.BLACK);
			bm.eraseColor(Color.WHITE);
		}

		/**
		 * @Purpose used for saving Drawn Image to an Array and to a file on
		 *          the SD Card
		 */
		public void saveImage() throws IOException {

			// Compresses bm at quality 50 into memory, then again into a timestamped file under
			// /sdcard; a missing path is only logged.
			ByteArrayOutputStream boa = new ByteArrayOutputStream();

			bm.compress(Bitmap.CompressFormat.JPEG, 50, boa);
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream("/sdcard/sample_"
						+ System.currentTimeMillis() + ".jpg");
				BufferedOutputStream bos = new BufferedOutputStream(
						fileOutputStream);
				bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Called from onCreate after setContentView, so the ids resolve in the signature layout.
	 */
	private void getScreenComponents() {

		btn_Settle = (Button) findViewById(R.id.btnSettle);
		btn_Clear = (Button) findViewById(R.id.btnClear);
		btn_10PctTip = (Button) findViewById(R.id.btn10PctTip);
		btn_15PctTip = (Button) findViewById(R.id.btn15PctTip);
		btn_20PctTip = (Button) findViewById(R.id.btn20PctTip);

		txtTip = (EditText) findViewById(R.id.txtTip);

		lblAmountView = (TextView) findViewById(R.id.lblAmountV);
		lblTotal = (TextView) findViewById(R.id.lblTotalV);
		ll = (LinearLayout) findViewById(R.id.playout);
		llcancel = (LinearLayout) findViewById(R.id.llCancel);

	}

	private void addListerners() {

		txtTip.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				str = str.replace("$", "");
				str = str.replace(" ", "");
				// An empty tip field is no tip.
				if (str.equals("")) {
					// An empty field counts as a 0.00 tip; non-numeric text leaves tipBD and the
					// total unchanged.
					str = "0.00";
				}

				if (TaxiParserJSON.isNumeric(str)) {
					tipBD = new BigDecimal(str);
					// Total is tip plus fare: 3 plus 20.00 shows "$23.00".
					lblTotal.setText(n.format(tipBD.add(amtBD)));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txtTip.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On focus, "$0.00" or "0.00" is cleared so typing starts fresh; the clear
					// runs the watcher, which treats empty as 0.00.
					if (txtTip.getText().toString().replace("$", "")
							.equalsIgnoreCase("0.00")) {
						txtTip.setText("");
					}
				}
			}
		});
	}

	/**
	 * @Purpose used for disabling Back Button..must have to press on Cancel
	 *          button..
	 */

	@Override
	public void onBackPressed() {
		// The press is consumed without calling super, so only Cancel or a finished settle leaves
		// the screen.
		Toast.makeText(this, "Back Button Disabled", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 is the DriverRating screen opened by driverrating; whatever it returns,
		// this screen finishes with RESULT_OK.
		case 1: {
			setResult(RESULT_OK);
			finish();
		}
		}
	}

	/**
	 * Event Listener for handling Progress Dialog dismisses
	 */
	public class ProgressListener implements DialogInterface.OnDismissListener {
		public void onDismiss(DialogInterface dialog) {

			alertDialog = new AlertDialog.Builder(Signature.this).create();
			alertDialog.setTitle("Payment Settle");
			// A null or empty message1 is shown as a connection error.
			alertDialog.setMessage(message1 == null ? "Error Connecting to Internet"
					: (message1.equals("") ? "Error Connecting to Internet"
							: message1));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Approved goes on to the rating screen; any other outcome reveals the cancel
					// row, so the user can retry or leave.
					if (PaymentData.isApproved() == true) {
						dialog.dismiss();
						driverrating();
					} else {
						dialog.dismiss();
						llcancel.setVisibility(ll.VISIBLE);
					}
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}
	}
}
