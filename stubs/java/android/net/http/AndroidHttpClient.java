/*
 * Stand-in for Android's legacy android.net.http.AndroidHttpClient, which the Android classes here
 * do not hold: the calls that RestManager makes, handed on to Apache HttpClient (httpcomponents).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient
{
	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent)
	{
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		return client.execute(request);
	}

	public void close()
	{
		client.getConnectionManager().shutdown();
	}
}
