/*
 * Extends BluetoothGattCallback without overriding any callback, so an instance on its own ignores
 * every GATT event. Its static block registers an empty method table with the Mono runtime.
 * Subclasses, such as the characteristic handler in this package, supply the forwarded callbacks.
 * The constructor activates a managed peer only when this exact class is created.
 */
package talvirex;

public class dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd
	extends
		android.bluetooth.BluetoothGattCallback
	implements
		mono.android.IGCUserPeer
{
	/**
	 * The empty table means no native methods are bound for this class.
	 */
	public static final String __md_methods = 
		"";
	static {
		mono.android.Runtime.register ("dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd, Android.Business", dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd.class, __md_methods);
	}


	public dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd.class)
			mono.android.TypeManager.Activate ("dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd, Android.Business", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
