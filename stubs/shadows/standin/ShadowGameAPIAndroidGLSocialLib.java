/*
 * Stand-in for the native game engine's GameAPI callbacks: each call is recorded in Engine.
 */
package standin;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameAPIAndroidGLSocialLib.class)
public class ShadowGameAPIAndroidGLSocialLib
{
	@Implementation
	protected static void nativeGameAPIDidNotComplete(String error)
	{
		Engine.record("nativeGameAPIDidNotComplete", error);
	}

	@Implementation
	protected static void nativeGameAPICompleteWithData(String data, boolean fromCache, String requestId)
	{
		Engine.record("nativeGameAPICompleteWithData", data, fromCache, requestId);
	}
}
