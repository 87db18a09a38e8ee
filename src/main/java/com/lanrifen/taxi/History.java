package com.lanrifen.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.bean.CurrentJob;
import com.syrelio.bean.HistoryBean;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.R;

import java.util.ArrayList;

/**
 * Screen listing past trips. Tapping a row offers a rebook that opens Book prefilled with that
 * trip.
 */
public class History extends Activity{
	
	ListView l1;
	 LinearLayout hisHeader,noData;
	 
	 public Object posi;
	 String historyResponse,tripId;
	 /**
	  * Static so that the nested static adapter can read it; rows index this list by position.
	  */
	 static ArrayList<PropertiesBean> historyData;




	@Override
		protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		l1=(ListView)findViewById(R.id.lstViewHistory);
		noData=(LinearLayout)findViewById(R.id.hisStatus);
		
	
		
		// The history is fetched only once, when the screen is created, and is never reloaded
		// while this screen is open. The request runs off the main thread; the list is filled on it.
		new Thread(new Runnable() {
			public void run() {
				historyResponse=TaxiInternet.tripHistory("JSON");
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty response, or one containing "GRACIE", gives an empty list instead of being
						// parsed.
						if(!historyResponse.equals("")&&!historyResponse.contains("GRACIE"))
						{
						historyData=TaxiParserJSON.tripHistory(historyResponse);
						}
						else
						{
							historyData=new ArrayList<PropertiesBean>();
			
						}
		
						// Only the status panel is toggled here. A null result from the parser is handled the same
						// as an empty list.
						if(historyData!=null && historyData.size()>0)
						{
							noData.setVisibility(View.GONE);
			
							l1.setAdapter(new EfficientAdapter(History.this));
			
						}
						else
						{
							noData.setVisibility(View.VISIBLE);
			
						}
					}
				});
			}
		}).start();
		


  }
	
	
	int windowWidth,windowheight;
	private PopupWindow popupInfo;
	
	public void btnHistoryClickInfo(View v)
	{
		windowWidth=getWindowManager().getDefaultDisplay().getWidth();
		windowheight=getWindowManager().getDefaultDisplay().getHeight();
		LayoutInflater layoutInflater 
	     = (LayoutInflater)getBaseContext()
	      .getSystemService(LAYOUT_INFLATER_SERVICE);
	  View popupViewInfo = layoutInflater.inflate(R.layout.infowindow, null);
	  LinearLayout lnLayout=(LinearLayout)popupViewInfo.findViewById(R.id.infoWindowLL);
	  // Popup size depends on the exact screen width in pixels. A width of 720 gives 500x540, 600
	  // gives 440x360, and any other width gives 520x520.
	  if(windowWidth==720)
		 popupInfo = new PopupWindow(popupViewInfo, 500, 540, false); 
	  else if(windowWidth==600)
		  popupInfo = new PopupWindow(popupViewInfo, 440, 360, false);
	  else
		  popupInfo = new PopupWindow(popupViewInfo, 520, 520, false); 
	  TextView txtInfo=(TextView)popupViewInfo.findViewById(R.id.txtInfo);
	  Button infoBtn=(Button)popupViewInfo.findViewById(R.id.btnInfoOk);
	  txtInfo.setText("Here you can see your last 10 history trips. if you want to Re-Book, then Click 'Re-Book'.");

	  // Touches outside the popup do not close it. The OK button below dismisses it.
	  popupInfo.setOutsideTouchable(false);
	  popupInfo.setFocusable(true);
	  popupInfo.showAtLocation(popupViewInfo,Gravity.CENTER, 0, 0);
	  infoBtn.setOnClickListener(new Button.OnClickListener(){

	@Override
	public void onClick(View arg0) {
		   popupInfo.dismiss(); 
	   }});
	}
	
/**
 * Rows map by position directly onto the static historyData list.
 */
static class EfficientAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ViewHolder holder;
	protected Context context;
	public EfficientAdapter(History context) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The number of items in the list is determined by the number of
	 * history trips loaded.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return historyData.size();
	}

	/**
	 * Since the data comes from an array, just returning the index is
	 * sufficient to get at the data. If we were using a more complex data
	 * structure, we would return whatever object represents one row in the
	 * list.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {


		HistoryBean particularCustomer = new HistoryBean();

		// Row views are recycled. A holder is created once per inflated view and kept as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.historyshow, parent,
					false);

			// Creates a ViewHolder and store references to the child
			// views.
			holder = new ViewHolder();
			holder.details = (TextView) convertView
					.findViewById(R.id.lblName);
			holder.stAddress = (TextView) convertView
					.findViewById(R.id.lblPhoneNo);
			holder.edAddress = (TextView) convertView
					.findViewById(R.id.lblAddress);
			holder.historyHeader=(LinearLayout)convertView.findViewById(R.id.historyHeadershow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The title joins the trip id and the name with " & ". For example, id 57 and name X show
		// as "57 & X".
		holder.details.setText(historyData.get(position).getTripId()+" & "+historyData.get(position).getName());
		holder.stAddress.setText(historyData.get(position).getAddress());
		holder.edAddress.setText(historyData.get(position).getEdAddress());
		
		// The listener is set again on every bind, so a recycled row rebooks its current position.
		holder.historyHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("position:"+position);
				PopupMenu popupMenu = new PopupMenu(context, v);
				popupMenu.getMenuInflater().inflate(R.layout.history_menu,popupMenu.getMenu());
				
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) 
					{
						switch (item.getItemId()) 
						{
						
						case R.id.Hpickup:
							// A rebook starts only when there is no current trip id. Otherwise the
							// user gets a refusal toast.
							if(CurrentJob.getTripId().equals(""))
							{
							Intent i=new Intent(context,Book.class);
							i.putExtra("name", historyData.get(position).getName());
							i.putExtra("phno",historyData.get(position).getPhoneNumber() );
							// Unlike a favourite, a past trip supplies both the start and end
							// addresses along with their coordinates.
							i.putExtra("staddress",  historyData.get(position).getAddress());
							i.putExtra("edaddress",historyData.get(position).getEdAddress());
							i.putExtra("stlat", historyData.get(position).getStLatitude());
							i.putExtra("stlon", historyData.get(position).getStLongitude());
							i.putExtra("edlat", historyData.get(position).getEdLatitude());
							i.putExtra("edlon", historyData.get(position).getEdLongitude());
							
							context.startActivity(i);
							}
							else
							{
								Toast.makeText(context, "You already have a job. so, you will not create another now.", Toast.LENGTH_SHORT).show();
							}
							
						break;

						}
						// Every menu item is reported as handled.
						return true;
					}
				});
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView details;
		TextView stAddress,edAddress;
		LinearLayout historyHeader;

	}
}
}
