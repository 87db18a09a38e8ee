/*
 * Shows the user's saved favourite addresses and lets each one start a booking or be deleted.
 * Loading goes through loadfavClicked, which fetches the list, parses it into the static favData
 * and either binds EfficientAdapter or shows the empty-state panel. The adapter reads favData
 * directly on every call, so it always sees the latest load. After a confirmed delete, the adapter
 * clicks txtloadfavClick to reload, so the server stays the only source of the list.
 */
package com.lanrifen.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.util.TaxiInternet;
import com.syrelio.util.TaxiParserJSON;
import com.talrorio.gac.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class Favourite extends Activity {

	ListView l1;
	/**
	 * Static so the nested static adapter can read it; each load replaces it with a new list
	 * rather than changing it in place.
	 */
	static ArrayList<PropertiesBean> favData;
	String favresponse;
	 LinearLayout favStatus,favContent;
	public Object posi;
	/**
	 * The adapter's delete handler triggers a reload by clicking this view.
	 */
	public TextView txtloadfavClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite);
		
		favStatus=(LinearLayout)findViewById(R.id.favstatus);
		favContent=(LinearLayout)findViewById(R.id.favcontent);
		l1=(ListView)findViewById(R.id.lstViewfav);
		txtloadfavClick=(TextView)findViewById(R.id.txtloadfavClick);
		// The first load goes through this view's click, not a direct call, so the opening load
		// and a reload after a delete follow the same path.
		txtloadfavClick.performClick();
		
		
	}

	public void loadfavClicked(View view)
	{
	// The request runs on the calling thread, which here is the UI thread, so the screen waits
	// until the response returns.
	favresponse=TaxiInternet.favouriteAdd();
	
	// An empty response, or one containing "GRACIE", is treated as no data and gives an empty list
	// instead of being parsed.
	if(!favresponse.equals("")&&!favresponse.contains("GRACIE"))
	{
	favData=TaxiParserJSON.favouriteAddress(favresponse);
	}
	else
	{
		favData=new ArrayList<PropertiesBean>();
	}
	
	// The null check covers a parser that returns null; both null and empty lists lead to the
	// empty-state panel.
	if(favData!=null && favData.size()>0)
	{
		
		favStatus.setVisibility(View.GONE);
		favContent.setVisibility(View.VISIBLE);
		// A new adapter is bound on each successful load, so the list is rebuilt from the new
		// favData.
		l1.setAdapter(new EfficientAdapter(this));
		
	}
	else
	{
		favStatus.setVisibility(View.VISIBLE);
		favContent.setVisibility(View.INVISIBLE);
		// The hidden list still lays out, so it lets go of the adapter of the former list.
		l1.setAdapter(null);
		
	}
	}
	
	int windowWidth,windowheight;
	private PopupWindow popupInfo;
	
	public void btnFavInfoClick(View v)
	{
		windowWidth=getWindowManager().getDefaultDisplay().getWidth();
		windowheight=getWindowManager().getDefaultDisplay().getHeight();
		LayoutInflater layoutInflater 
	     = (LayoutInflater)getBaseContext()
	      .getSystemService(LAYOUT_INFLATER_SERVICE);
	  View popupViewInfo = layoutInflater.inflate(R.layout.infowindow, null);
	  LinearLayout lnLayout=(LinearLayout)popupViewInfo.findViewById(R.id.infoWindowLL);
	  // The popup size in pixels depends only on the exact display width: 720 gives 500x540, 600
	  // gives 440x360, and any other width, such as 1080, gives 520x520.
	  if(windowWidth==720)
		 popupInfo = new PopupWindow(popupViewInfo, 500, 540, false); 
	  else if(windowWidth==600)
		  popupInfo = new PopupWindow(popupViewInfo, 440, 360, false);
	  else
		  popupInfo = new PopupWindow(popupViewInfo, 520, 520, false); 
	  
	  TextView txtInfo=(TextView)popupViewInfo.findViewById(R.id.txtInfo);
	  Button infoBtn=(Button)popupViewInfo.findViewById(R.id.btnInfoOk); 
	  txtInfo.setText("Here you can see your favorite Addresses. Click P/U to book a job " +
	  		"and 'Delete' to delete your favorite address");
	  
	        
	  
	  popupInfo.setOutsideTouchable(false);
	  // Making the popup focusable lets it take touches and the back key, while
	  // setOutsideTouchable(false) keeps taps outside it from being delivered there.
	  popupInfo.setFocusable(true);
	  popupInfo.showAtLocation(popupViewInfo,Gravity.CENTER, 0, 0);
	  infoBtn.setOnClickListener(new Button.OnClickListener(){

	   @Override
	   public void onClick(View arg0) {
		   popupInfo.dismiss(); 
	   }});
	}
	
	/**
	 * Reads the activity's static favData, so its count and rows follow whatever the last load
	 * stored.
	 */
	static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;
		protected Context context;
		public EfficientAdapter(Favourite context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * favourite addresses loaded.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// This throws if favData is null; loadfavClicked only binds an adapter when the list
			// is non-null and non-empty.
			return favData.size();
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
			// Returns the row index rather than the bean; callers must look up favData themselves.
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


			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.favoriteshow, parent,false);

				
				// The holder is kept on the row view as its tag, so a recycled row reuses its
				// looked-up child views instead of searching for them again.
				holder = new ViewHolder();
				holder.tagName = (TextView) convertView.findViewById(R.id.lblfavName);
				holder.address = (TextView) convertView.findViewById(R.id.lblfavAddress);
				holder.favHeader=(LinearLayout)convertView.findViewById(R.id.headerfavshow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tagName.setText(favData.get(position).getTagname());
			holder.address.setText(favData.get(position).getAddress());
			
			
			// A new listener is attached on every bind and captures the current position, so a
			// recycled row never acts on the address it showed before.
			holder.favHeader.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					System.out.println("position:"+position);
					PopupMenu popupMenu = new PopupMenu(context, v);
				popupMenu.getMenuInflater().inflate(R.layout.fav_menu,popupMenu.getMenu());
					
					popupMenu.show();
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) 
						{
							switch (item.getItemId()) 
							{
							
							case R.id.fpickup:
								
								// A booking is opened only when the current trip id is the empty
								// string; any other id blocks a second job and shows a toast.
								if(CurrentJob.getTripId().equals(""))
								{
								Intent i=new Intent(context,Book.class);
								i.putExtra("name", favData.get(position).getTagname());
								i.putExtra("staddress",  favData.get(position).getAddress());
								// A favourite has only a start point, so the drop-off address is
								// sent empty and no drop-off coordinates are added.
								i.putExtra("edaddress","");
								i.putExtra("phno",CustomerPropertiesBO.getPhoneNo() );
								i.putExtra("stlat", favData.get(position).getLatitude());
								i.putExtra("stlon", favData.get(position).getLongitude());
								
								
								context.startActivity(i);
								}
								else
								{
									Toast.makeText(context, "You already have a job. so, you will not create another now.", Toast.LENGTH_SHORT).show();
								}
								
							break;

							case R.id.fdelete:
								
								final AlertDialog.Builder newDialog = new AlertDialog.Builder(context);
								newDialog.setIcon(R.drawable.warning);
								newDialog.setTitle("Remove Favourite")
										.setMessage("Are you sure want to remove " +favData.get(position).getTagname() + " from Favourite?");
								newDialog.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which)
											{
												// The key is joined with an empty string to turn it
												// into the String argument the delete call takes.
												String deleteResponse=TaxiInternet.deletefavAddress(favData.get(position).getAddressKey()+"");
												
												// A response containing "GRACIE" skips parsing and
												// is reported as a connection error.
												if(!deleteResponse.contains("GRACIE"))
												{
												
												try 
												{
													JSONArray jo=new JSONArray(deleteResponse);
													
													if(jo.length()>0)
													{
													// The server replies with a JSON array, and only the
													// "status" of its first object is checked; any value
													// other than "200", compared without case, means the
													// delete failed.
													if(!jo.getJSONObject(0).getString("status").equalsIgnoreCase("200"))
													{
														Toast.makeText(context, "Address Not deleted Successfully", Toast.LENGTH_SHORT).show();
													}
													else
													{
														((Favourite) context).txtloadfavClick.performClick();
														Toast.makeText(context, "Address Deleted Successfully", Toast.LENGTH_SHORT).show();
													}
													
													}
													else
													{
														// An empty array has no status to read, so it is
														// reported the same way as a failed connection.
														Toast.makeText(context, "Error Connecting to Internet", Toast.LENGTH_SHORT).show();
													}
												} 
												catch (JSONException e) 
												{
													// Unparseable JSON is reported as a connection error.
													e.printStackTrace();
													Toast.makeText(context, "Error Connecting to Internet", Toast.LENGTH_SHORT).show();
												}
											
												
											}
												else
												{
													Toast.makeText(context, "Error Connecting to Internet", Toast.LENGTH_SHORT).show();
												}
												
											}
										});
								
								newDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												dialog.cancel();
											}
										});
								newDialog.show();
								break;

							}
							// Returns true for every menu item, including ids that no case
							// handles, so the click is always treated as consumed.
							return true;
						}
					});
				}
			});

			return convertView;
		}

		static class ViewHolder {
			TextView tagName;
			TextView address;
			LinearLayout favHeader;

		}
	}
}
