/*
 * Stand-in for the native game engine's billing side: nativeSendData records each request and,
 * like an engine without that entry, answers no bundle, unless a test has set an answer for it in
 * Engine.answers. A request's key is its "O" value, then its "I" value when it has one, then each
 * byte-array value as text, joined with ':' (e.g. "0:14" for string constant 14).
 */
package standin;

import android.os.Bundle;

import com.solsatra.android.iab.InAppBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


@Implements(InAppBilling.class)
public class ShadowInAppBilling
{
	@Implementation
	protected static Bundle nativeSendData(Bundle data)
	{
		StringBuilder key = new StringBuilder().append(data.getInt("O"));
		if (data.containsKey("I"))
			key.append(':').append(data.getInt("I"));
		for (String name : data.keySet())
			if (data.get(name) instanceof byte[])
				key.append(':').append(new String((byte[]) data.get(name)));
		Engine.record("nativeSendData", key);
		String answer = Engine.answers.get(key.toString());
		if (answer == null)
			return null;
		Bundle reply = new Bundle();
		reply.putString("R", answer);
		return reply;
	}
}
