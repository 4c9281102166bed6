/*
 * Stand-in for the Mono for Android runtime (a host program, not rebuilt here). The real runtime
 * creates the managed peer of a Java object; this one only keeps which object activated which
 * managed type, in order, so that a caller can see it.
 */
package mono.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TypeManager {
	/** Each activation: the Java object and the managed type it activated. */
	public static final List<Map.Entry<Object, String>> activations = Collections.synchronizedList (new ArrayList<> ());

	/**
	 * Ignores signature and parameterList; the runtime passes them to the managed constructor.
	 */
	public static void Activate (String typeName, String signature, Object instance, Object[] parameterList)
	{
		activations.add (new AbstractMap.SimpleEntry<> (instance, typeName));
	}
}
