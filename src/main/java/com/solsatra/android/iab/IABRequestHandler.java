package com.solsatra.android.iab;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Requests to the shop's server. A post runs off the UI thread and hands its result to the
 * listener in a Bundle: "a5" 1 when the server answered 200 (else 0), "a6" the HTTP status, "a7"
 * the answer's body.
 */
public class IABRequestHandler
{
	private static IABRequestHandler instance;

	public static IABRequestHandler getInstance()
	{
		if (instance == null)
			instance = new IABRequestHandler();
		return instance;
	}

	/** Posts body (none when null) to url with the JSON header as the request's content. */
	public void post(final String url, final String body, final String header, final PurchaseListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bundle result = new Bundle();
				result.putInt("a5", 0);
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					try (OutputStream out = connection.getOutputStream())
					{
						out.write((body != null ? body : header).getBytes("UTF-8"));
					}
					int status = connection.getResponseCode();
					result.putInt("a6", status);
					if (status == HttpURLConnection.HTTP_OK)
					{
						result.putString("a7", read(connection.getInputStream()));
						result.putInt("a5", 1);
					}
					connection.disconnect();
				}
				catch (Exception e)
				{
				}
				listener.onResult(result);
			}
		}, "IABRequest").start();
	}

	private static String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			content.write(buffer, 0, n);
		in.close();
		return content.toString("UTF-8");
	}

	/** The SHA-256 of the text, as lower-case hex. */
	public String hash(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
