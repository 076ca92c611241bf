/*
 * Stand-in for the Mono for Android runtime (a host that is not rebuilt): records each Java peer
 * class registered with it, and (through TypeManager and the shadows in stubs/shadows) each
 * activation and each call that reaches managed code, in order.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class Runtime
{
	public static final List<String> calls = new ArrayList<String>();

	public static synchronized void record(String call)
	{
		calls.add(call);
	}

	public static void register(String managedType, Class<?> javaClass, String methods)
	{
		record("register " + managedType + " = " + javaClass.getName() + " [" + methods.trim() + "]");
	}
}
