/*
 * Builds HTTP form posts for the taxi customer app's server calls and returns each reply as a raw
 * string for the caller to parse. Each request method URL-encodes its arguments and adds values
 * from the shared CustomerPropertiesBO state, such as the company code, user id and push key. It
 * then hands the body to one of four transport methods, which read the reply; all but
 * connectToInternetforDistance also attach the stored session id as the JSESSIONID cookie.
 * Transport failures come back as strings starting with GRACIE, while an exception caught while
 * building a request usually returns its message. The calls block on network I/O, so Android
 * requires them to run off the main thread.
 */
package com.syrelio.util;

import android.util.Log;

import com.syrelio.bean.CustomerPropertiesBO;
import com.syrelio.bean.PropertiesBean;
import com.syrelio.bean.RegisterUser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TaxiInternet {

	/**
	 * This is the endpoint for every form post in this class except getGoogleKey and
	 * connectToInternetforDistance, which build their own URLs. Its base address is the setting
	 * taxi.server (a system property), the company's server by default.
	 */
	private static String web = System.getProperty("taxi.server", "https://www.cabserver.example") + "/TDS/TCustomerMobileAction";
	/**
	 * Millisecond timestamp from System.currentTimeMillis(), written at the start of many request
	 * methods before they connect. It is static and shared by all threads, so concurrent requests
	 * overwrite each other's value and it holds only the latest one to start.
	 */
	private static long beforeConnectTime;
	
	/**
	 * This function is used to login into the webserver.
	 * @param userId
	 * @param password
	 * @param loginOrLogout
	 * @param rememberMe
	 */
	public static String login(String userId, String password, String loginOrLogout, String rememberMe) {
		// Every name and value goes through URLEncoder with UTF-8, so characters such as &, = or
		// spaces cannot break the name=value&name=value body; for example a password p&ss w is
		// sent as p%26ss+w. A null argument, or a null from CustomerPropertiesBO, makes encode
		// throw, and the catch below turns that into the returned value.
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("userId", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8");
			data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			// loginOrLogout is passed through as given. logout below sends this same clientLogin
			// event with the value 0 and the stored user id instead of credentials.
			data += "&" + URLEncoder.encode("loginOrLogout", "UTF-8") + "=" + URLEncoder.encode(loginOrLogout, "UTF-8");
			data += "&" + URLEncoder.encode("rememberMe", "UTF-8") + "=" + URLEncoder.encode(rememberMe, "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("clientLogin", "UTF-8");
			// regkey carries the push registration key held in CustomerPropertiesBO, so that key
			// goes to the server with every login.
			data += "&" + URLEncoder.encode("regkey", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getPushKey(), "UTF-8");
            data += "&" + URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			// Appended without encoding because both the name and the value are plain ASCII
			// letters and digits, which URLEncoder would leave unchanged.
			data += "&AppSrc=1";
			URL url = new URL(web);
			// connectToInternet catches its own I/O errors and returns a GRACIE string instead of
			// throwing, so the catch here sees only failures from encoding the body or creating
			// the URL.
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			// The result is then the exception's message, which may be null and carries no GRACIE
			// prefix, so callers cannot tell it from a server reply by prefix alone.
			responseString = e.getMessage();
		}
		// Prints the whole reply to standard output as well as returning it.
		System.out.println("Response"+responseString);
		return responseString;
	}

	/**
	 * This function is used to get remember me setting from server.
	 * @param newEntry
	 */
	public static String rememberMe(String newEntry){
		// Uses the same clientLogin event as login but sends only newEntry and the company code,
		// with no credentials, no responseType and no beforeConnectTime stamp.
		String responseString = null;
		try{
			String data = URLEncoder.encode("newEntry", "UTF-8") + "=" + URLEncoder.encode(newEntry, "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("clientLogin", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}

	/**
	 * This function is used to register user into the webserver
	 * @param rUser
	 * @param os
	 */
	public static String registerUser(RegisterUser rUser, String os) {
		// Builds the registration body from the RegisterUser fields plus the caller's os string.
		// If any getter returns null, encode throws and the method returns the exception's message
		// without contacting the server.
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			// The company code goes under the name ccode here, whereas most requests in this class
			// send it as assoccode; each method keeps its own parameter name.
			data += "&" + URLEncoder.encode("ccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("userId", "UTF-8") + "=" + URLEncoder.encode(rUser.getUserId(), "UTF-8");
			data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(rUser.getPassword(), "UTF-8");
			data += "&" + URLEncoder.encode("userName", "UTF-8") + "=" + URLEncoder.encode(rUser.getUserName(), "UTF-8");
			data += "&" + URLEncoder.encode("phoneNumber", "UTF-8") + "=" + URLEncoder.encode(rUser.getPhoneNo(), "UTF-8");
			data += "&" + URLEncoder.encode("emailId", "UTF-8") + "=" + URLEncoder.encode(rUser.getUserEmailId(), "UTF-8");
			data += "&" + URLEncoder.encode("os", "UTF-8") + "=" + URLEncoder.encode(os, "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("clientRegistration", "UTF-8");
			// Appended raw since both parts are plain letters.
			data += "&registerButton=yes";
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		System.out.println("Response"+responseString);
		return responseString;
	}
	
	/**
	 * This function will get the trip history from the server.
	 * @param responseType
	 */
	public static String tripHistory(String responseType){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// The body carries no user id. The only per-user value in the request is the
			// JSESSIONID cookie that connectToInternet adds.
			String data = URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("tripHistory", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will get the tagged favourite addresses from the server.
	 */
	public static String favouriteAdd(){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// As in tripHistory, only the company code and event are sent, so the session cookie
			// is the only thing in the request that identifies the customer.
			String data = URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("taggedAddressestoShow", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will delete the fav address from the webserver.
	 * @param addKey
	 */
	public static String deletefavAddress(String addKey){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// addKey identifies the tagged address to remove. This method, cancelJob,
			// AddfavouriteAddress and driverRating name the format field returnType rather than
			// responseType.
			String data = URLEncoder.encode("addKey", "UTF-8") + "=" + URLEncoder.encode(addKey, "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("deleteFavAddress", "UTF-8");
			data += "&" + URLEncoder.encode("returnType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function is used to book the trip via web server.
	 * @param bookTrip
	 */
	public static String bookTrip(PropertiesBean bookTrip){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// Builds a booking from the PropertiesBean plus customer values held in
			// CustomerPropertiesBO: user id, customer id and the authorised card amount. Every one
			// of these getters must return non-null, or encode throws, no booking is sent and the
			// exception's message is returned.
			String data = URLEncoder.encode("submit", "UTF-8") + "=" + URLEncoder.encode("YES", "UTF-8"); 
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("openRequest", "UTF-8");
			data += "&" + URLEncoder.encode("ccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("userName", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getName(), "UTF-8");
			data += "&" + URLEncoder.encode("sAddress1", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getStAddress(), "UTF-8");
			data += "&" + URLEncoder.encode("eAddress1", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getEdAddress(), "UTF-8");
			data += "&" + URLEncoder.encode("phoneNumber", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getPhoneNumber(), "UTF-8");
			// Coordinates are turned into text by concatenating with the empty string, so they are
			// sent in their default toString form; a double 40.7128 becomes 40.7128. A null
			// coordinate object would be sent as the text null rather than throwing.
			data += "&" + URLEncoder.encode("sLatitude", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getStLatitude()+"", "UTF-8");
			data += "&" + URLEncoder.encode("sLongitude", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getStLongitude()+"", "UTF-8");
			data += "&" + URLEncoder.encode("eLatitude", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getEdLatitude()+"", "UTF-8");
			data += "&" + URLEncoder.encode("eLongitude", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getEdLongitude()+"", "UTF-8");
			// Date and time pass through as the bean holds them. No formatting or validation
			// happens here, so their format is entirely up to the caller.
			data += "&" + URLEncoder.encode("sDate", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getDate(), "UTF-8");
			data += "&" + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getTime(), "UTF-8");
			// fromHome is fixed at 2 for every booking sent by this method.
			data += "&" + URLEncoder.encode("fromHome", "UTF-8") + "=" + URLEncoder.encode("2", "UTF-8");
			data += "&" + URLEncoder.encode("userID", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getUserId(), "UTF-8");
			data += "&" + URLEncoder.encode("drFlag", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getDr_flag(), "UTF-8");
			data += "&" + URLEncoder.encode("cabFlag", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getCab_flab(), "UTF-8");
			data += "&" + URLEncoder.encode("custId", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getCustomerUniqueId(), "UTF-8");
			data += "&" + URLEncoder.encode("defaultAmt", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCAuthorizeAmount(), "UTF-8");
			data += "&" + URLEncoder.encode("comments", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getDriverComments(), "UTF-8");
			data += "&" + URLEncoder.encode("payType", "UTF-8") + "=" + URLEncoder.encode(bookTrip.getPaymentType(), "UTF-8");
			data += "&" + URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will do http post to web server and return the vale sent from web server
	 * @param url
	 * @param postData
	 */
	public static String connectToInternet(URL url, String postData){
		// Sends postData as the body of a POST to url and returns the body of a 200 reply. Any
		// other status returns the bare literal GRACIE, and an exception returns GRACIE; followed
		// by its message.
		String responseString = null;
    	BufferedReader in;
    	InputStream is;
		// Sets a process-wide system property, not an option on this connection.
		// connectToInternetforDistance and connectToInternetBinaryImage set it to true, so
		// whichever of them ran last leaves its value in place for the rest of the process.
		System.setProperty("http.keepAlive", "false");
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			// Only the connect phase is limited, to 5000 ms. No read timeout is set, so once
			// connected, waiting for the reply is bounded only by the platform default, which for
			// HttpURLConnection is zero, meaning no limit.
			httpUrlConnection.setConnectTimeout(5000);
			httpUrlConnection.setRequestProperty("User-Agent", "GetACab");
			// The session id from CustomerPropertiesBO is sent on every call through here. If the
			// getter returns null, string concatenation sends the text JSESSIONID=null.
			httpUrlConnection.setRequestProperty("cookie", "JSESSIONID="+ CustomerPropertiesBO.getSessionId());
			// Redirects are not followed. A 3xx status is not 200, so it ends in the GRACIE branch
			// below.
			httpUrlConnection.setInstanceFollowRedirects(false);
  			// Opening the output stream already establishes the connection. By the URLConnection
  			// contract, the later connect call on an open connection is ignored.
  			PrintStream output = new PrintStream(httpUrlConnection.getOutputStream());

            // getBytes uses the platform default charset. The body is plain ASCII when every value
            // went through URLEncoder, but reconnect and getDriverDocuments append some values
            // unencoded.
            output.write(postData.getBytes());
            output.flush();
            output.close();
            httpUrlConnection.connect();
            // getResponseCode completes the request and reads the status line. Only exactly 200
            // counts as success, so 201 or 204 are reported as GRACIE too.
            if (200 == httpUrlConnection.getResponseCode()) {
                is = httpUrlConnection.getInputStream();
                StringBuffer b = new StringBuffer();
                in = new BufferedReader(new InputStreamReader(is));

                String line;
                // readLine strips line terminators and the lines are joined with nothing between
                // them, so a reply of a, newline, b comes back as ab. Multi-line JSON still
                // parses, but text that relies on line breaks does not.
                while ((line = in.readLine()) != null) {
                   b.append(line);
                }
                is.close();
                responseString = b.toString();
                httpUrlConnection.disconnect();
            } else {
                // This result has no semicolon or message, unlike the exception result below, so a
                // caller that splits on ; gets a single part here.
                responseString = "GRACIE";
            }
        } catch (Exception e) {
        	if(e!=null){
        		Log.i("GetACab","Error connecting to internet"+e.getMessage());
        	}else{
        		Log.i("GetACab","Exception Posting to Internet and Exception null is too");
        	}
            // Example: an exception whose message is timeout yields GRACIE;timeout. A null message
            // yields GRACIE;null.
            responseString = "GRACIE;" + e.getMessage();
        }
		return responseString;
	}
	
	/**
	 * This function will do an empty http post to the given address and return the vale sent from web server
	 * @param postData full address to post to
	 */
	public static String connectToInternetforDistance(String postData){
		// Takes a complete URL string rather than a URL and a body, so every parameter must
		// already be in its query. The POST body is empty and no session cookie is sent.
		String responseString = null;
    	BufferedReader in;
    	InputStream is;
		// Unlike connectToInternet, this sets keep-alive to true, which also changes the
		// process-wide property for later calls of any method here.
		System.setProperty("http.keepAlive", "true");
		try {
			
			// A malformed address throws MalformedURLException here, and the catch turns that into
			// GRACIE; plus its message.
			URL url = new URL(postData);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setConnectTimeout(5000);
			httpUrlConnection.setRequestProperty("User-Agent", "GetACab");
			httpUrlConnection.setInstanceFollowRedirects(false);
  			// Nothing is written to the stream. Opening and closing it sends a POST with an empty
  			// body.
  			PrintStream output = new PrintStream(httpUrlConnection.getOutputStream());

            output.flush();
            output.close();
            httpUrlConnection.connect();
            if (200 == httpUrlConnection.getResponseCode()) {
                is = httpUrlConnection.getInputStream();
                StringBuffer b = new StringBuffer();
                in = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = in.readLine()) != null) {
                   b.append(line);
                }
                is.close();
                responseString = b.toString();
                httpUrlConnection.disconnect();
            } else {
                // Status and error results follow the same conventions as connectToInternet.
                responseString = "GRACIE";
            }
        } catch (Exception e) {
        	if(e!=null){
        		Log.i("GetACab","Error connecting to internet"+e.getMessage());
        	}else{
        		Log.i("GetACab","Exception Posting to Internet and Exception null is too");
        	}
            responseString = "GRACIE;" + e.getMessage();
        }
		return responseString;
	}
	
	/**
	 * This function will do http post to web server and return the vale sent from web server
	 * @param url
	 * @param postData
	 */
	public static String connectToInternetforImages(URL url, String postData){
		// Performs the same exchange as connectToInternet, including the session cookie and the
		// 200-only rule. The reply is read as text lines, so any line breaks are lost in the same
		// way.
		String responseString = null;
    	BufferedReader in;
    	InputStream is;
    	
		System.setProperty("http.keepAlive", "false");
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setConnectTimeout(5000);
			httpUrlConnection.setRequestProperty("User-Agent", "GetACab");
			httpUrlConnection.setRequestProperty("cookie", "JSESSIONID="+ CustomerPropertiesBO.getSessionId());
			httpUrlConnection.setInstanceFollowRedirects(false);
			PrintStream output = new PrintStream(httpUrlConnection.getOutputStream());
            output.write(postData.getBytes());
            output.flush();
            output.close();
            httpUrlConnection.connect();
            if (200 == httpUrlConnection.getResponseCode()) {
                is = httpUrlConnection.getInputStream();
	            
                BufferedReader bis = new BufferedReader(new InputStreamReader(is));
                
                StringBuffer b = new StringBuffer();
                in = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = in.readLine()) != null) {
                   b.append(line);
                }
                is.close();
                responseString = b.toString();
                httpUrlConnection.disconnect();
            } else {
                // A non-200 reply gives the bare literal, as in connectToInternet.
                responseString = "GRACIE";
            }
        } catch (Exception e) {
        	if(e!=null){
        		Log.i("GetACab","Error connecting to internet"+e.getMessage());
        	}else{
        		Log.i("GetACab","Exception Posting to Internet and Exception null is too");
        	}
            // No semicolon separates the prefix from the message here. An exception with message
            // timeout gives GRACIEtimeout, where connectToInternet would give GRACIE;timeout.
            responseString = "GRACIE" + e.getMessage();
        }
        
		return responseString;
	}
	
	/**
	 * This function will do http post of binary data to web server and return the vale sent from web server
	 * @param url
	 * @param img
	 */
	public static String connectToInternetBinaryImage(URL url, ByteArrayOutputStream img){
		
		// Starts as the empty string, and there is no else branch for a non-200 status. A rejected
		// upload therefore returns "" rather than GRACIE.
		String responseString = "";
    	BufferedReader in;
		System.setProperty("http.keepAlive", "true");
		
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();

			// No connect timeout is set here, unlike the three other transport methods, so
			// connecting waits as long as the platform default allows.
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setRequestProperty("User-Agent", "GetACab");
			httpUrlConnection.setRequestProperty("cookie", "JSESSIONID="+ CustomerPropertiesBO.getSessionId());
			
			// This Content-type is sent whatever the bytes in img actually contain.
			httpUrlConnection.setRequestProperty("Content-type", "audio/x-wav");
			
			// Declares the exact body length up front from img.size(), so the body is streamed
			// without buffering. The bytes written below come from the same img, so the two
			// lengths agree only if img is not written to during the call.
			httpUrlConnection.setFixedLengthStreamingMode(img.size());
			httpUrlConnection.setInstanceFollowRedirects(false);
			// This header, together with the keep-alive property set to true above, asks for the
			// connection to be reused.
			httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
  			PrintStream output = new PrintStream(httpUrlConnection.getOutputStream());

            output.write(img.toByteArray());
            output.flush();
            output.close();
            httpUrlConnection.connect();
            InputStream is;
            if (200 == httpUrlConnection.getResponseCode()) {
                is = httpUrlConnection.getInputStream();
                StringBuffer b = new StringBuffer();
                in = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = in.readLine()) != null) {
                   b.append(line);
                }
                // Echoes the reply to standard output before returning it.
                System.out.println("Reply From Site:" + b.toString());
                is.close();
                responseString = b.toString();
                httpUrlConnection.disconnect();
            }
		} catch (Exception e) {
			if(e!=null){
				Log.i("GetACab","Exception sending binary file" +e.getMessage());
			}else{
				Log.i("GetACab","Exception Posting to Internet and Exception null is too");
			}
			// Exceptions use the semicolon form, as connectToInternet does.
			responseString = "GRACIE;" + e.getMessage();
		}
		return responseString;
	}
	/**
	 * This function will do logout from web server
	 */
	public static String logout(){
		// Logs out with the same clientLogin event used by login, flagged by loginOrLogout=0 and
		// identified by the stored user id. No push key or AppSrc is sent.
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("loginOrLogout", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8");
			data += "&" + URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getUserId(), "UTF-8");
			// The event pair is appended raw because it is already plain ASCII.
			data += "&event=clientLogin";
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will give the job location for a particular job
	 * @param tripId
	 */
	public static String getJobStatus(String tripId){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// Sends the trip id with the jobLocation event and returns the reply unparsed. A null
			// tripId makes encode throw, so the result is the exception's message.
			String data = URLEncoder.encode("responseType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("jobLocation", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("tripId", "UTF-8") + "=" + URLEncoder.encode(tripId, "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will cancel the job booked by customer. 
	 * @param tripId
	 */
	public static String cancelJob(String tripId){
		// Starts as the empty string, and the catch below does not assign it. A failure while
		// building the body therefore returns "" instead of a message.
		String responseString = "";
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("returnType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("cancelTrip", "UTF-8");
			data += "&" + URLEncoder.encode("tripId", "UTF-8") + "=" + URLEncoder.encode(tripId, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			e.getMessage();
		}
		return responseString;
	}

	/**
	 * This function is used to get the driver list for particular long/lat and distance.
	 * @param lat
	 * @param lon
	 * @param distance
	 */
	public static String driverList(String lat, String lon, String distance){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// lat and lon are Strings, so adding the empty string only matters for null, which
			// becomes the text null and is sent instead of throwing. distance has no such step, so
			// a null distance throws and the exception's message is returned.
			String data = URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("driverList", "UTF-8");
			data += "&" + URLEncoder.encode("sLat", "UTF-8") + "=" + URLEncoder.encode(lat+"", "UTF-8");
			data += "&" + URLEncoder.encode("sLong", "UTF-8") + "=" + URLEncoder.encode(lon+"", "UTF-8");
			data += "&" + URLEncoder.encode("distance", "UTF-8") + "=" + URLEncoder.encode(distance, "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		// Prints the reply to standard output as well as returning it.
		System.out.println("Response"+responseString);
		return responseString;
	}
	
	/**
	 * This function is used to get the shortest driver for particular long/lat and distance.
	 * @param lat
	 * @param lon
	 * @param distance
	 */
	public static String shortestDriver(String lat, String lon, String distance){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			// Sends the same body as driverList with the shortestDriver event, so lat, lon and
			// distance are handled the same way, including null.
			String data = URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("shortestDriver", "UTF-8");
			data += "&" + URLEncoder.encode("sLat", "UTF-8") + "=" + URLEncoder.encode(lat+"", "UTF-8");
			data += "&" + URLEncoder.encode("sLong", "UTF-8") + "=" + URLEncoder.encode(lon+"", "UTF-8");
			data += "&" + URLEncoder.encode("distance", "UTF-8") + "=" + URLEncoder.encode(distance, "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * This function will give the driver location for particular tripId.
	 * @param tripId
	 */
	public static String driverLocation(String tripId){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("driverLocation", "UTF-8");
			// Concatenating with the empty string turns a null trip id into the text null, which
			// is sent rather than raising an exception.
			data += "&" + URLEncoder.encode("tripId", "UTF-8") + "=" + URLEncoder.encode(tripId+"", "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		System.out.println("Response"+responseString);
		return responseString;
	}
	
	/**
	 * Sends a registration key with the ugregkey event and the stored user id. No company code is
	 * included; connectToInternet adds the session cookie.
	 */
	public static String updateGoogRegKey(String registrationKey){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("googRegKey", "UTF-8") + "=" + URLEncoder.encode(registrationKey, "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("ugregkey", "UTF-8");
			data += "&" + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getUserId(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * Registers a push key with the gPI event and register=YES. getGoogleKey uses the same event
	 * name, but on a different path and without a key.
	 */
	public static String updateGCMKey(String registrationKey){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = URLEncoder.encode("pushKey", "UTF-8") + "=" + URLEncoder.encode(registrationKey, "UTF-8");
			data += "&" + URLEncoder.encode("register", "UTF-8") + "=" + URLEncoder.encode("YES", "UTF-8");
			data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("gPI", "UTF-8");
			data += "&" + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getUserId(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * Takes the server base address from the caller instead of using web. The event goes in the
	 * query string and the body carries only plat=A; connectToInternet still adds the session
	 * cookie.
	 */
	public static String getGoogleKey(String webUrl){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		try{
			String data = "plat=A";
			// The path is appended directly to webUrl, so a webUrl ending in a slash yields a
			// double slash before TDS.
			URL url = new URL(webUrl+"/TDS/CustomerMobileAction?event=gPI");
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * reconnectKey is appended without URL encoding, so it must not contain characters that mean
	 * something in a form body, such as &, = or +. A null key is sent as the text null. Building
	 * this body cannot throw, so the catch covers only creating the URL.
	 */
	public static String reconnect(String reconnectKey){
		String responseString = null;
		beforeConnectTime = System.currentTimeMillis();
		
		String data = "";
		data += "event=reconnect&reconnectKey="+reconnectKey;
		try{
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * driverID is appended unencoded as well. Transport failures come back from
	 * connectToInternetforImages as GRACIE plus message with no semicolon, and a failure creating
	 * the URL returns null instead of a message.
	 */
	public static String getDriverDocuments(String driverID){
		String responseString = "";
		beforeConnectTime = System.currentTimeMillis();
		String data = "";
		data += "event=getDriverDocument&driverId="+driverID;
		try{
			URL url = new URL(web);
			responseString = connectToInternetforImages(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString=null;
		}
		return responseString;
	}
	/**
	 * Tags an address under tagName with its coordinates as strings. Unlike driverList, lat and
	 * lon go straight to encode, so a null coordinate throws and the exception's message is
	 * returned.
	 */
	public static String AddfavouriteAddress(String tagName,String address,String lat,String lon){
		String responseString = "";
		beforeConnectTime = System.currentTimeMillis();

		try{
		String data = URLEncoder.encode("tagName", "UTF-8") + "=" + URLEncoder.encode(tagName, "UTF-8");
		data += "&" + URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("tagAddress", "UTF-8");
		data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
		data += "&" + URLEncoder.encode("latitude", "UTF-8") + "=" + URLEncoder.encode(lat, "UTF-8");
		data += "&" + URLEncoder.encode("longitude", "UTF-8") + "=" + URLEncoder.encode(lon, "UTF-8");
		data += "&" + URLEncoder.encode("returnType", "UTF-8") + "=" + URLEncoder.encode("JSON", "UTF-8");
		data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * The event and returnType pair is written raw, and the remaining fields are encoded. The
	 * company code goes as ccode. Replies come through connectToInternetforImages, so failure
	 * strings lack the semicolon, and an exception while building returns null.
	 */
	public static String driverRating(String driverID,String UserId,String tripID,String rating,String Comments,String cabNo){
		String responseString = "";
		beforeConnectTime = System.currentTimeMillis();
		try{
		String data = "";
		data += "event=driverrating&returnType=JSON";
		data += "&" + URLEncoder.encode("driverID", "UTF-8") + "=" + URLEncoder.encode(driverID, "UTF-8");
		data += "&" + URLEncoder.encode("UserId", "UTF-8") + "=" + URLEncoder.encode(UserId, "UTF-8");
		data += "&" + URLEncoder.encode("tripID", "UTF-8") + "=" + URLEncoder.encode(tripID, "UTF-8");
		data += "&" + URLEncoder.encode("rating", "UTF-8") + "=" + URLEncoder.encode(rating, "UTF-8");
		data += "&" + URLEncoder.encode("Comments", "UTF-8") + "=" + URLEncoder.encode(Comments, "UTF-8");
		data += "&" + URLEncoder.encode("cabNo", "UTF-8") + "=" + URLEncoder.encode(cabNo, "UTF-8");
		data += "&" + URLEncoder.encode("ccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
    
			URL url = new URL(web);
			responseString = connectToInternetforImages(url, data);

		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString =null;
		}
		return responseString;
	}
	
	/**
	 * Sends the company code under the name compCode with the getFlagsForCompany event. Error
	 * handling matches driverRating: the semicolon-less GRACIE form from the transport, or null on
	 * a building failure.
	 */
	public static String specialFlags(){
		String responseString = "";
		beforeConnectTime = System.currentTimeMillis();
		try{
		String data = "";
		data += "event=getFlagsForCompany";
		data += "&" + URLEncoder.encode("compCode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
		
			URL url = new URL(web);
			responseString = connectToInternetforImages(url, data);

		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString =null;
		}
		return responseString;
	}
	
	/**
	 * Sends the card holder name, number, CVV and expiry date as encoded form fields in the POST
	 * body, along with the company code. It does not stamp beforeConnectTime, and it prints the
	 * reply to standard output as well as returning it.
	 */
	public static String creditCardregistration(String ccname,String ccnumber,String ccCvvcode,String expdate){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("addCC", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(ccname, "UTF-8");
			data += "&" + URLEncoder.encode("ccNum", "UTF-8") + "=" + URLEncoder.encode(ccnumber, "UTF-8");
			data += "&" + URLEncoder.encode("cvvCode", "UTF-8") + "=" + URLEncoder.encode(ccCvvcode, "UTF-8");
			data += "&" + URLEncoder.encode("expDate", "UTF-8") + "=" + URLEncoder.encode(expdate, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response Creditcard"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}	
	
	/**
	 * Asks for the amount of one trip with the tripamount event. A null tripId throws in encode,
	 * and the exception's message is returned.
	 */
	public static String gettripAmount(String tripId){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("tripamount", "UTF-8");
			data += "&" + URLEncoder.encode("tripId", "UTF-8") + "=" + URLEncoder.encode(tripId, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response tripamount"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}	
	
	
	/**
	 * Sends the user id with the getPasswordKey event. submitPasswordkey and changePassword below
	 * send the same user id plus Key, and changePassword also sends the new password.
	 */
	public static String getPasswordkey(String UserId){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("getPasswordKey", "UTF-8");
			data += "&" + URLEncoder.encode("UserId", "UTF-8") + "=" + URLEncoder.encode(UserId, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}

	
	/**
	 * Sends the user id and the Key value with the submitPasswordKey event. Any null argument
	 * makes encode throw, and the exception's message is returned.
	 */
	public static String submitPasswordkey(String UserId,String Key){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("submitPasswordKey", "UTF-8");
			data += "&" + URLEncoder.encode("UserId", "UTF-8") + "=" + URLEncoder.encode(UserId, "UTF-8");
			data += "&" + URLEncoder.encode("Key", "UTF-8") + "=" + URLEncoder.encode(Key, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * Sends the new password in the form body next to the user id and Key. The reply is printed to
	 * standard output as well as returned.
	 */
	public static String changePassword(String UserId,String Key,String password){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("changePassword", "UTF-8");
			data += "&" + URLEncoder.encode("UserId", "UTF-8") + "=" + URLEncoder.encode(UserId, "UTF-8");
			data += "&" + URLEncoder.encode("Key", "UTF-8") + "=" + URLEncoder.encode(Key, "UTF-8");
			data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * The body holds the old and new passwords but no user id. The only per-user value in the
	 * request is the session cookie added by connectToInternet.
	 */
	public static String changePasswordWithOldPassword(String oldPassword,String Newpassword){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("changeOldPassword", "UTF-8");
			data += "&" + URLEncoder.encode("oldPassword", "UTF-8") + "=" + URLEncoder.encode(oldPassword, "UTF-8");
			data += "&" + URLEncoder.encode("newpassword", "UTF-8") + "=" + URLEncoder.encode(Newpassword, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * The tip is sent as a string with no trip id, so the session cookie is the only per-user
	 * value in this request.
	 */
	public static String submitTiptoDriver(String tipFare){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("submitTiptoDriver", "UTF-8");
			data += "&" + URLEncoder.encode("tipFare", "UTF-8") + "=" + URLEncoder.encode(tipFare, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	/**
	 * Asks for payment details of one trip. A null tripID throws in encode, and the exception's
	 * message is returned.
	 */
	public static String getTrippaymentDetails(String tripID){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("getPaymentdetails", "UTF-8");
			data += "&" + URLEncoder.encode("tripID", "UTF-8") + "=" + URLEncoder.encode(tripID, "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	public static String settlePayment(String transactionID,String amt,String tip,String tripId,ByteArrayOutputStream img){
		String responseString = null;
		try{
				// parameters go in the query string, the body carries the binary data
				String data ="";
				// data starts with & so that appending it to the event pair in the URL joins
				// cleanly, with no ? or & added there.
				data += "&amt="+ URLEncoder.encode(amt, "UTF-8");
				data += "&tip="+URLEncoder.encode(tip, "UTF-8");
				data += "&tranid="+URLEncoder.encode(transactionID, "UTF-8");
				data += "&tripId="+URLEncoder.encode(tripId, "UTF-8");
				data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
				// Example: amt 12.50, tip 2, transaction T1 and trip 55 give a query of
				// event=settlepayment&amt=12.50&tip=2&tranid=T1&tripId=55&assoccode= followed by
				// the encoded company code.
				URL url = new URL(web+"?event=settlepayment"+data);
				System.out.println("going to connection");
				// A non-200 reply comes back as an empty string, not GRACIE, because
				// connectToInternetBinaryImage has no branch for other statuses.
				responseString = connectToInternetBinaryImage(url,img);
				
				System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	public static String checkSession(){
		String responseString = null;
		try{
			// Sends only the event and the company code. The only session-specific value in the
			// request is the JSESSIONID cookie added by connectToInternet.
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("checkSession", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	public static String callDriver(String tripID,String driverID){
		String responseString = null;
		try{
			// Sends the trip id and driver id with the calldriver event. A null for either makes
			// encode throw, and the exception's message is returned.
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("calldriver", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("tripID", "UTF-8") + "=" + URLEncoder.encode(tripID, "UTF-8");
			data += "&" + URLEncoder.encode("driverId", "UTF-8") + "=" + URLEncoder.encode(driverID, "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
	
	public static String updateProfile(String userId, String name, String pswd, String ph, String email){
		String responseString = null;
		try{
			String data =URLEncoder.encode("event", "UTF-8") + "=" + URLEncoder.encode("editProfile", "UTF-8");
			data += "&" + URLEncoder.encode("assoccode", "UTF-8") + "=" + URLEncoder.encode(CustomerPropertiesBO.getcCode(), "UTF-8");
			data += "&" + URLEncoder.encode("userId", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8");
			// AppSrc is sent here as And, while login sends AppSrc=1. The password travels in the
			// body with the other profile fields.
			data += "&" + URLEncoder.encode("AppSrc", "UTF-8") + "=" + URLEncoder.encode("And", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(pswd, "UTF-8");
			data += "&" + URLEncoder.encode("ph", "UTF-8") + "=" + URLEncoder.encode(ph, "UTF-8");
			data += "&" + URLEncoder.encode("eMail", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
			URL url = new URL(web);
			responseString = connectToInternet(url, data);
			System.out.println("Response"+responseString);
		}catch(Exception e){
			Log.e("GetACab",e.getMessage());
			responseString = e.getMessage();
		}
		return responseString;
	}
}
