/*
 * Stand-in for the managed side (Mono runtime, "Game" assembly) of LegoActivity: n_onCreate is
 * recorded as reaching managed code, which then makes the base call, the framework's onCreate.
 */
package standin;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.android.LegoActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(LegoActivity.class)
public class ShadowLegoActivity extends ShadowActivity
{
	@RealObject
	private LegoActivity realActivity;

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onCreate(Bundle bundle);
	}

	@Implementation
	protected void n_onCreate(Bundle bundle)
	{
		mono.android.Runtime.record("n_onCreate " + bundle);
		reflector(ActivityReflector.class, realActivity).onCreate(bundle);
	}
}
