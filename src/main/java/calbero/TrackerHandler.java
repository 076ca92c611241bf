/*
 * Java peer for a managed type registered with the Mono Android runtime. It forwards no methods
 * and only keeps the references handed to it in a list until they are cleared.
 */
package calbero;

public class TrackerHandler
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods = "";

	static {
		mono.android.Runtime.register ("Com.Google.Android.Gms.Analytics.TrackerHandler, BindAF", TrackerHandler.class, "");
	}

	public TrackerHandler ()
	{
		super ();
		// The class check skips activation when a subclass is being built, so this constructor
		// activates the managed object only for this exact type.
		if (getClass () == TrackerHandler.class)
			mono.android.TypeManager.Activate ("Com.Google.Android.Gms.Analytics.TrackerHandler, BindAF", "", this, new java.lang.Object[] {  });
	}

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
