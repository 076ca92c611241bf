/*
 * Java peer of a managed WebView client. Each onPageFinished call from the WebView goes to the
 * native n_onPageFinished, which runs the managed handler registered in the static block. The
 * constructors create the matching managed object, one of them passing an activity, and refList
 * holds references given to it until cleared.
 */
package lorbevel;

public class PlatformAbstraction_CustomWebViewClient
	extends android.webkit.WebViewClient
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Each entry gives the native method name, its JNI signature and the managed handler getter,
	 * separated by colons and ended by a newline. The same string is passed to register below.
	 */
	public static final String __md_methods = "n_onPageFinished:(Landroid/webkit/WebView;Ljava/lang/String;)V:GetOnPageFinished_Landroid_webkit_WebView_Ljava_lang_String_Handler\n";

	static {
		mono.android.Runtime.register ("Game.PlatformAbstraction+CustomWebViewClient, Game", PlatformAbstraction_CustomWebViewClient.class, "n_onPageFinished:(Landroid/webkit/WebView;Ljava/lang/String;)V:GetOnPageFinished_Landroid_webkit_WebView_Ljava_lang_String_Handler\n");
	}

	public PlatformAbstraction_CustomWebViewClient ()
	{
		super ();
		if (this.getClass () == PlatformAbstraction_CustomWebViewClient.class)
			mono.android.TypeManager.Activate ("Game.PlatformAbstraction+CustomWebViewClient, Game", "", this, new java.lang.Object[0]);
	}

	public PlatformAbstraction_CustomWebViewClient (com.solsatra.android.LegoActivity activity)
	{
		super ();
		// The second string names the managed type of the activity argument, so the managed
		// constructor taking it is chosen.
		if (this.getClass () == PlatformAbstraction_CustomWebViewClient.class)
			mono.android.TypeManager.Activate ("Game.PlatformAbstraction+CustomWebViewClient, Game", "Game.PlatformAbstraction+LegoActivity, Game", this, new java.lang.Object[] { activity });
	}

	@Override
	public void onPageFinished (android.webkit.WebView view, java.lang.String url)
	{
		n_onPageFinished (view, url);
	}

	private native void n_onPageFinished (android.webkit.WebView view, java.lang.String url);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
