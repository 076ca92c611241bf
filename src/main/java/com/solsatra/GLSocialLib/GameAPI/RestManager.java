/*
 * Sends an authenticated HTTP POST to a URL given by the caller and reports the result to native
 * code. getRest stores the OAuth token in the shared authToken field, then runs a restWorker query
 * synchronously on the calling thread. The worker waits briefly if the token is still null, posts
 * with an "OAuth" Authorization header and decodes the body as UTF-8. Results come back through
 * the RestManagerListener callbacks this class implements: onRestResponse forwards the body, and
 * onRestError logs a message and forwards it with a prefix. A 401 reply also invalidates the token
 * through GoogleAuthUtil.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.AccountManager;
import android.app.Activity;
import android.net.http.AndroidHttpClient;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.anmp.lego.heroes.R;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

public class RestManager implements RestManagerListener
{
	private static final String TAG = "RestManager";
	/**
	 * Number of 200 ms waits for a token, so a token that stays null is given up after about 2
	 * seconds.
	 */
	private static final int RETRY_COUNT = 10;
	
	private Activity mContext;
	private String authToken = null;
	/**
	 * Evaluated once, when the class is first loaded, so GameAPIAndroidGLSocialLib.s_instance must
	 * already be set by then or class initialization fails.
	 */
	private static final String CLIENT_ID = GameAPIAndroidGLSocialLib.s_instance.getGameActivity().getString(R.string.game_api_app_id) + ".apps.googleusercontent.com";
	public static final String SIMPLE_SCOPE = "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
	private AccountManager mManager;
	/**
	 * Overwrites the token that every worker reads, then queries on this thread; with a null oauth
	 * the worker waits for the field to become non-null and reports an error if it stays null.
	 */
	public void getRest(String url, String oauth)
	{
		this.authToken = oauth;
		new restWorker(this).RunQuery(url);
	}
	
	public RestManager(Activity context)
	{
		mContext = context;
	}
	
	@Override
	public void onRestError(String msg) {
		ConsoleAndroidGLSocialLib.Log_Major_Error("Rest Error:" + msg);
		GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Rest Error:" + msg);
	}

	@Override
	public void onRestResponse(String response) {
		GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(response, false, null);
	}
	
	/**
	 * Performs one query for its delegate, reading the outer instance's authToken and mContext;
	 * its only state is the delegate.
	 */
	class restWorker
	{
		public restWorker (RestManagerListener delegate)
		{
			this.mDelegate = delegate;
		}
	    private RestManagerListener mDelegate;
	
		/**
		 * The token check comes before the client is created, so an early return there leaves
		 * client null and the finally block closes nothing; every later return still passes
		 * through finally.
		 */
		private void RunQuery(String urlString)
		{
			AndroidHttpClient client = null;
			try 
			{
				HttpResponse response;
				
				int retries = RETRY_COUNT;
				// Up to RETRY_COUNT sleeps of 200 ms; an InterruptedException only cuts one sleep
				// short, and the countdown goes on.
				while (authToken == null && retries > 0)
				{
					ConsoleAndroidGLSocialLib.Log_Verbose("A valid OAuth token is required, waiting and retrying " + retries + " more times...");
					--retries;
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (authToken == null)
				{
					this.mDelegate.onRestError("No auth token available");
					return;
				}
				
				ConsoleAndroidGLSocialLib.Log_Verbose("Access token acquired");
	
	 		    client = AndroidHttpClient.newInstance("Android");
			    HttpPost post = new HttpPost(urlString);
			    post.setHeader("Authorization", "OAuth " + authToken);
			
			    response = client.execute(post);
				StatusLine status = response.getStatusLine();
	 		    // A non-200 status is reported as an error and ends the query; 401 also invalidates
	 		    // the token.
	 		    if (status != null && status.getStatusCode() != HttpStatus.SC_OK)
	 		    {
	 		      ConsoleAndroidGLSocialLib.Log_Minor_Error("Error " + status + " when requesting person data from " + post.getURI().toString());
	 		      
	 		      // Invalidating drops the rejected token from the cache, so the next token
	 		      // request can fetch a fresh one.
	 		      if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
	 		    	  GoogleAuthUtil.invalidateToken(mContext, authToken);
	 		      }
	 		      this.mDelegate.onRestError("Error " + status + " when requesting person data from " + post.getURI().toString());
	 		      return;
	 		    }
	 		    
				// Reached on a 200 status, or when the status line is null.
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
	
				ByteArrayOutputStream content = new ByteArrayOutputStream();
	
				// Copies the body in 4 KiB chunks until read returns -1; the whole body is decoded
				// only after the loop, so a UTF-8 character split across two chunks still decodes
				// correctly.
				int readBytes = 0;
				byte[] sBuffer = new byte[IO_BUFFER_SIZE];
				while ((readBytes = inputStream.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
	
				String result = new String(content.toByteArray(), "UTF-8");
				ConsoleAndroidGLSocialLib.Log_Debug("Response: " + result);
	
				this.mDelegate.onRestResponse(result);
			} catch (IOException e) {
				e.printStackTrace();
				this.mDelegate.onRestError("Something went wrong");
			} finally {
				if (client != null)
					client.close();
			}
		}
	}

    /**
     * Chunk size, 4096 bytes, for reading response bodies in restWorker.
     */
    private final static int IO_BUFFER_SIZE = 4 * 1024;
}
