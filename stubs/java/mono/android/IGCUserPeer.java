/*
 * Stand-in for the Mono for Android runtime (a host that is not rebuilt): the interface of Java
 * peers of managed objects, through which the runtime keeps and drops the objects they reference.
 */
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference(Object obj);

	void monodroidClearReferences();
}
