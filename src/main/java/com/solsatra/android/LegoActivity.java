/*
 * Java-side Activity peer for the Mono runtime. The static block registers this class under the
 * managed type "Game.PlatformAbstraction+LegoActivity, Game", and onCreate forwards to the native
 * n_onCreate. The constructor activates the managed peer only for this exact class, not for
 * subclasses. refList keeps added objects reachable until monodroidClearReferences runs.
 */
package com.solsatra.android;

public class LegoActivity
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
public static final String __md_methods;
static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Game.PlatformAbstraction+LegoActivity, Game", LegoActivity.class, __md_methods);
	}


	public LegoActivity ()
	{
		super ();
		if (getClass () == LegoActivity.class)
			mono.android.TypeManager.Activate ("Game.PlatformAbstraction+LegoActivity, Game", "", this, new java.lang.Object[] {  });
	}


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
