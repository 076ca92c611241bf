/*
 * Stand-in for the managed side (Mono runtime, "Game" assembly) of the custom WebViewClient:
 * n_onPageFinished is recorded with the page's URL.
 */
package standin;

import android.webkit.WebView;

import lorbevel.PlatformAbstraction_CustomWebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformAbstraction_CustomWebViewClient.class)
public class ShadowCustomWebViewClient
{
	@Implementation
	protected void n_onPageFinished(WebView view, String url)
	{
		mono.android.Runtime.record("n_onPageFinished " + url);
	}
}
