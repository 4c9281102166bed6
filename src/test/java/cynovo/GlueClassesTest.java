/*
 * Checks that each Java glue class in CLASSES, built through its no-argument constructor, has
 * registered its managed type with its own __md_methods table in Runtime and has activated that
 * type exactly once for the new object in TypeManager, and that its refList keeps and drops
 * references. Both checks read the stub runtime's static records, which grow across tests and are
 * never cleared.
 */
package cynovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlueClassesTest {
	private static final String GATT = "dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd";
	private static final String RECEIVER = "dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd";
	private static final String OUTER = "dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd";
	/**
	 * OUTER and NESTED form a nested type: CLASSES joins them with "_" for the Java class name and
	 * with "+", the .NET nested-type separator, for the managed name.
	 */
	private static final String NESTED = "dje_zDYXE5VYZFAB3PFX3GT5JC_ejd";

	/** Java class and the managed type it stands for. */
	private static final String[][] CLASSES = {
		{ "cynovo.CertificatesAdapter", "IncoDroid.Adapters.CertificatesAdapter, IncoDroid" },
		{ "cynovo.CustomerAdapter", "IncoDroid.Adapters.CustomerAdapter, IncoDroid" },
		{ "cynovo.HotelReservationAdapter", "IncoDroid.Adapters.HotelReservationAdapter, IncoDroid" },
		{ "cynovo.ItemsAdapter", "IncoDroid.Adapters.ItemsAdapter, IncoDroid" },
		{ "cynovo.LocationAdapter", "IncoDroid.Adapters.LocationAdapter, IncoDroid" },
		{ "caldano.OnPrintListener", "Android.Business.Hardware.Dorvovan.OnPrintListener, Android.Business" },
		{ "talvirex." + RECEIVER, RECEIVER + ", Android.Business" },
		{ "talvirex." + GATT, GATT + ", Android.Business" },
		{ "talvirex." + OUTER + "_" + NESTED, OUTER + "+" + NESTED + ", Android.Business" },
	};

	/**
	 * Gives the managed types activated for this very object, matched by identity, so entries left
	 * by other objects or earlier tests are skipped.
	 */
	private static List<String> activationsOf (Object instance)
	{
		List<String> names = new ArrayList<> ();
		// A synchronized list must be locked by hand while it is iterated, or a concurrent add
		// could break the loop.
		synchronized (TypeManager.activations) {
			for (Map.Entry<Object, String> e : TypeManager.activations)
				if (e.getKey () == instance)
					names.add (e.getValue ());
		}
		return names;
	}

	@Test
	public void eachClassRegistersAndActivatesItsOwnManagedType () throws Exception
	{
		for (String[] c : CLASSES) {
			Class<?> cls = Class.forName (c[0]);
			Object peer = cls.getDeclaredConstructor ().newInstance ();

			String[] registration = Runtime.registered.get (cls);
			assertEquals (c[0], c[1], registration[0]);
			assertEquals (c[0], cls.getField ("__md_methods").get (null), registration[1]);
			// Exactly one activation, of the expected type; a second activation of the same object
			// fails this.
			assertEquals (c[0], Collections.singletonList (c[1]), activationsOf (peer));
		}
	}

	@Test
	public void referencesAreKeptUntilCleared () throws Exception
	{
		for (String[] c : CLASSES) {
			IGCUserPeer peer = (IGCUserPeer) Class.forName (c[0]).getDeclaredConstructor ().newInstance ();
			// getDeclaredField finds refList only if this class itself declares it, not a
			// superclass.
			Field field = peer.getClass ().getDeclaredField ("refList");
			field.setAccessible (true);
			Object kept = new Object ();

			// Cleared first so the list holds only what this test adds.
			peer.monodroidClearReferences ();
			peer.monodroidAddReference (kept);
			assertTrue (c[0], ((List<?>) field.get (peer)).contains (kept));
			peer.monodroidClearReferences ();
			// The list must stay non-null after clearing, or isEmpty would throw.
			assertTrue (c[0], ((List<?>) field.get (peer)).isEmpty ());
		}
	}
}
