/*
 * Stand-in for the Mono for Android runtime (a host program, not rebuilt here): the interface by
 * which the runtime keeps Java objects reachable while their managed peers use them.
 */
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
