/*
 * Stand-in for the Mono for Android runtime (a host that is not rebuilt): activating the managed
 * peer of a Java object is recorded in Runtime.calls with the constructor signature and arguments.
 */
package mono.android;

import java.util.Arrays;

public class TypeManager
{
	public static void Activate(String managedType, String signature, Object instance, Object[] arguments)
	{
		Runtime.record("activate " + managedType + " (" + signature + ") " + instance.getClass().getName()
				+ " " + Arrays.toString(arguments));
	}
}
