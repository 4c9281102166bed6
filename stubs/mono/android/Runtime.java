/*
 * Stand-in for the Mono for Android runtime (a host program, not rebuilt here). The real runtime
 * binds each class's n_* native methods to the managed handlers in its method table; this one only
 * keeps what each class registered, so that a caller can see it.
 */
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runtime {
	/** Java class to the managed type name and the method table it registered. */
	public static final Map<Class<?>, String[]> registered = new ConcurrentHashMap<> ();

	public static void register (String managedType, Class<?> javaClass, String methods)
	{
		registered.put (javaClass, new String[] { managedType, methods });
	}
}
