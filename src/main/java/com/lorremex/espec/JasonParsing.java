package com.lorremex.espec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evlebex.espec.Create_Espec_Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description - HTTP requests to the service and JSON parsing of its responses.
 */

public class JasonParsing 
{


	/**
	 * Replaced on each createConnection call, so checkUserNamePassword uses whichever client was
	 * created last.
	 */
	HttpClient httpClient = null;
	HttpResponse response = null;
	/**
	 * Overwritten by every parse method below, so it holds only the last parsed object.
	 */
	JSONObject jsonObject = null;
	protected int res_code;

	/**
	 * @Description - create HttpConnection Method.
	 * @param serviceurl - provide Service url Name for Connection.
	 * @param userid - Provide User Id
	 * @param password - Provide User Password.
	 * @return - return HttpPost Method.
	 */	
	public HttpPost createConnection(String serviceurl,String userid,String password)
	{

		/*******************Code for Connection Time out part**************************/
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 300000;
		// 300000 ms is 5 minutes. The socket timeout below uses the same value.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 300000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// creating HTTP Client
		httpClient = new DefaultHttpClient(httpParameters);
		// Creating HTTP Post
		HttpPost httpPost = new HttpPost(serviceurl);
		//Creating List of Name-Value Pairs
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("password", password));

		//Url Encoding the POST parameters 
		try {
			// If encoding fails, the post is returned with no form body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpPost;

	}

	/**
	 * Builds and sends a POST whose form fields depend on file_name. Only the three names tested
	 * below add fields, and any other name posts an empty form. Returns null on every failure,
	 * because response is set only when execute returns, so callers must check before passing the
	 * result to getJSON.
	 */
	public HttpResponse createConnection_json(String serviceurl,String companyid,String userid,String file_name,Context context)
	{
		/*******************Code for Connection Time out part**************************/
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 600000;
		// 600000 ms is 10 minutes for both connecting and waiting on data, twice the limit used by
		// createConnection.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 600000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// creating HTTP Client
		httpClient = new DefaultHttpClient(httpParameters);
		// Creating HTTP Post
		HttpPost httpPost = new HttpPost(serviceurl);
		//Creating List of Name-Value Pairs
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		// This local hides the response field, so this call leaves getResponse() unchanged.
		HttpResponse response = null;
		Create_Espec_Template cet=new Create_Espec_Template(context,companyid);
		
		if(file_name.equals("espec_main.json"))
		{
				/*******************Checking file Exist or not if not than sending initial date 0000-00-00 00:00:00***********************/	
			 if(cet.isFileExist(file_name)==-1)
			 {
				 Log.i("file", "File not Exist");
				 nameValuePair.add(new BasicNameValuePair("modificationdate","0000-00-00 00:00:00"));
			 }else
			 {
				 
				 
				 //*******************Geting json Data from file if file Exist and getting jeson data then use last entry date and add in Post method **************************
				 String response_data=cet.get_J_Json(companyid,file_name, userid, context);
				 Log.i("Last modification date", getLastModificationDate(response_data));
				 // If the stored JSON has no modified_Date, an empty modificationdate is sent.
				 nameValuePair.add(new BasicNameValuePair("modificationdate",getLastModificationDate(response_data)));
			 	}
		}
		
		
		if(file_name.equals("truck_status.json"))
	           {
	        	   SharedPreferences sp=context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
  		   		   // Uses the companyid saved under LoginInfo, not the companyid argument. A
  		   		   // missing entry becomes "0".
  		   		   String logincompanyid=""+sp.getInt("companyid", 0);
  		   		   
					   nameValuePair.add(new BasicNameValuePair("companyid",logincompanyid));
					   nameValuePair.add(new BasicNameValuePair("modificationdate","0000-00-00 00:00:00"));
					   nameValuePair.add(new BasicNameValuePair("userid",userid));
	           }
		
		
		if(file_name.equals("fleet.json"))
        {
			     SharedPreferences sp=context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
  		   		   String logincompanyid=""+sp.getInt("companyid", 0);
        	
			 /*******************Checking file Exist or not if not than sending initial date 0000-00-00 00:00:00***********************/	
		 if(cet.isFileExist(file_name)==-1)
		 {
			 Log.i("file fleet", "File not Exist creted ");
			   	 nameValuePair.add(new BasicNameValuePair("companyid",logincompanyid));
				 nameValuePair.add(new BasicNameValuePair("modificationdate","0000-00-00 00:00:00"));
		 }else
		 {
			 
			 
			 //*******************Geting json Data from file if file Exist and getting jeson data then use last entry date and add in Post method **************************
			 String response_data=cet.get_J_Json(companyid,file_name, userid, context);
			 // A stored content of "204" is handled like a missing file, so the initial date is
			 // sent.
			 if(!response_data.equals("204"))
			 {
		     nameValuePair.add(new BasicNameValuePair("companyid",logincompanyid));
			 nameValuePair.add(new BasicNameValuePair("modificationdate",getLastModificationDate(response_data)));
			 }
			 else
			 {
				 nameValuePair.add(new BasicNameValuePair("companyid",logincompanyid));
				 nameValuePair.add(new BasicNameValuePair("modificationdate","0000-00-00 00:00:00"));  
			 }
		 	}
        }
		
		
		//Url Encoding the POST parameters 
		try 
		{
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			return null;
		}catch(SocketException e)
		{
			// SocketException and ConnectTimeoutException are subtypes of IOException and must be
			// caught before it. Here response is still null, because execute threw.
			return response;
		}
		catch(ConnectTimeoutException e)
		{
			return response;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		Log.i("Response data fleet", ""+response.getStatusLine()+"");
		return response;

	}


	/**
	 * @Description - checkUserNamePassword  Method.
	 * @param httpPost - Provide Proper HttpPost Method for for UserName ,Password Validation.
	 * @return - return  int status code value from response statusCode, or -1 on failure.
	 */	
	
	public int checkUserNamePassword(HttpPost httpPost)
	{
		// Stays -1 on any exception. Socket and connect timeouts return it without logging.
		int res_Code = -1;
		try
		{ 
			// httpClient must already be set by createConnection or createConnection_json. The
			// response is kept in the field for getResponse().
			response = httpClient.execute(httpPost); // sending the post request to the server.
			res_Code=response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		}catch(SocketException e)
		{
		}
		catch(ConnectTimeoutException e)
		{
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		res_code=res_Code;
		return res_Code;

	}


	/**
	 * @Description - Get the HttpClient created by the last connection.
	 * @return - {@link HttpClient}
	 */	
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * @Description - Get the login status code.
	 */

	protected   int getLoginStatus()
	{
		return res_code;
	}

	/**
	 * @Description - Get the response of the last checkUserNamePassword request.
	 * @return - {@link HttpResponse}
	 */	
	
	public HttpResponse getResponse()
	{
		return response;
	}


	/**
	 * @Description - Get Instance For Json Data from Response. 
	 * @param {@link HttpResponse} Method to parameter.
	 * @return - {@link String} value of json, empty on error.
	 */	
	public String getJSON(HttpResponse response)
	{
		String result = "";
		// This is outside the try, so a null response, which createConnection_json can return,
		// throws here.
		HttpEntity httpentity = response.getEntity(); // getting the Content form http response.
		InputStream is = null;
		try 
		{
			is = httpentity.getContent();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		//Buffer Converter
		try
		{
			// If getContent failed, is is null and this throws, and the catch below leaves result
			// empty. Bytes are decoded as ISO-8859-1 through an 8-character buffer.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so each line gets "\n" back. For example, "a\r\nb"
				// comes back as "a\nb\n".
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();/// getting the Final String
		}
		catch(Exception e)
		{
			Log.e("Buffer Error", "Error converting result "+e.toString());
		}

		return result;
	}


	/**
	 * @Description -  Method For getting companyid  From Json Object.
	 * @param {@link String} Method to parameter.
	 * @return - {@link Integer} value of Company Id, 0 on parse error.
	 */	
	public int getCompanyId(String json)
	{
		int companyid=0;
		try 
		{
			jsonObject = new JSONObject(json);
			// getInt also accepts a numeric string such as "12". A missing key or a non-number
			// leaves 0.
			companyid=jsonObject.getInt("companyid");
		} catch (JSONException e)
		{
			Log.e("Parsing Error", "JsonParsing Error");
			e.printStackTrace();
		}

		return companyid;
	}



	/**
	 * @Description -  Method For getting Company Name  From Json Object.
	 * @param {@link String} Method to parameter.
	 * @return - {@link String} value of Company Name, empty on parse error.
	 */	

	public String getCompanyName(String json)
	{
		String companyName="";
		try 
		{
			jsonObject = new JSONObject(json);
			companyName=jsonObject.getString("companyname");
		} catch (JSONException e) 
		{
			Log.e("Parsing Error", "JsonParsing Error");
			e.printStackTrace();
		}

		return companyName;
	}


	/**
	 * @Description -  Method For getting userId  From Json Object.
	 * @param {@link String} Method to parameter.
	 * @return - {@link String} value of User id, empty on parse error.
	 */	
	public String getUserId(String json)
	{
		String userid="";
		try 
		{
			jsonObject = new JSONObject(json);
			userid=jsonObject.getString("userid");
		} catch (JSONException e) 
		{
			Log.e("Parsing Error", "JsonParsing Error");
			e.printStackTrace();
		}

		return userid;
	}



	/**
	 * @Description -  Method For getting the last modification date  From Json Object.
	 * @param {@link String} Method to parameter.
	 * @return - {@link String} value of modified_Date, empty on parse error.
	 */	
	public String getLastModificationDate(String json)
	{
		String lastmodificationdate="";
		try 
		{
			jsonObject = new JSONObject(json);
			lastmodificationdate=jsonObject.getString("modified_Date");
		} catch (JSONException e) 
		{
			Log.e("Parsing Error", "JsonParsing Error");
			e.printStackTrace();
		}
		return lastmodificationdate;
	}
}
