/*
 * Posts a list of parameters on a background thread and passes the reply text to the callback on
 * the UI thread. On a null entity or any error the callback still runs, but with a null response,
 * since onPostExecute ignores the Boolean result.
 */
package com.adsdk.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;

public class SubmitDataTask1373232186 extends AsyncTask<List, Integer, Boolean> 
{
	private Context context;
	private final AsyncTaskCompleteListener1373232186 callback;
	private List args;
	private String response;
	
	public SubmitDataTask1373232186(Context context,  AsyncTaskCompleteListener1373232186 callback) 
	{
		this.context = context;
		this.callback = callback;
	}
	
	protected Boolean doInBackground(List... params) 
	{
		// Only the first list is used; calling execute with none throws here, outside the try.
		args = params[0];
		try
		{
			HttpEntity entity = HttpPostData1373232186.postData(args, context);
			if (entity != null)
			{
				InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
				int read = 0;
				StringBuffer sb = new StringBuffer();
				
				while ((read = stream.read()) != -1)
					sb.append((char) read);
				stream.close();
				String msg = sb.toString();
				
				Constants.LogNetworkServer(msg, context);
				
				response = msg;
				
				return true;
			}
		}
		catch(IOException e) 
		{
			Constants.sendException(e);
		}
		catch (Throwable e)
		{
			Constants.sendException(e);
		}
		return false;
	}
	
	protected void onPostExecute(Boolean result) 
	{ 
		if (this.callback != null) 
		{
			this.callback.onTaskComplete(response);
		}
	}
}
