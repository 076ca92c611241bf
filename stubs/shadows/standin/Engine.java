/*
 * Stand-in for the native game engine: the record of every call that reached it, in order, as
 * "Name(arg, arg, ...)". Tests and the launcher read it; tests clear it themselves.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Engine
{
	public static final List<String> calls = new ArrayList<String>();
	/** Answers to billing requests (see ShadowInAppBilling), set by tests. */
	public static final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	public static synchronized void record(String name, Object... args)
	{
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			call.append(i == 0 ? "" : ", ").append(args[i]);
		calls.add(call.append(')').toString());
	}

	public static synchronized List<String> named(String name)
	{
		List<String> found = new ArrayList<String>();
		for (String call : calls)
			if (call.startsWith(name + "("))
				found.add(call);
		return found;
	}

	public static synchronized void clear()
	{
		calls.clear();
		answers.clear();
	}
}
