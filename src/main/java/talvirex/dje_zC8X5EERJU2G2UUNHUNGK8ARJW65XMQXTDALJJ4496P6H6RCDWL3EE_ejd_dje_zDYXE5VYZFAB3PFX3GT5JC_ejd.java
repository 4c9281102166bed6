/*
 * Receives two Bluetooth GATT callbacks and forwards them to a managed nested type. The register
 * string names that type with a plus sign, while the Java class name uses an underscore in its
 * place. The class extends the bare GATT callback class in this package. It adds native forwards
 * only for characteristic changes and write completions; every other GATT callback keeps the empty
 * default behaviour. Both constructors run on creation, but each checks getClass, so only this
 * class activates a managed peer.
 */
package talvirex;

public class dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd_dje_zDYXE5VYZFAB3PFX3GT5JC_ejd
	extends
		talvirex.dje_zQCDQ2FH5DRDCPSYKPH28NGD5DQVNHAE2PLS568BZKDDBVSQ5UHB3D98KAXAA_ejd
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Lists only the two overridden callbacks; any callback not named here is never forwarded to
	 * managed code.
	 */
	public static final String __md_methods = 
		"n_onCharacteristicChanged:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;)V:GetOnCharacteristicChanged_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_Handler\n" + 
		"n_onCharacteristicWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" + 
		"";
	static {
		mono.android.Runtime.register ("dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd+dje_zDYXE5VYZFAB3PFX3GT5JC_ejd, Android.Business", dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd_dje_zDYXE5VYZFAB3PFX3GT5JC_ejd.class, __md_methods);
	}


	/**
	 * super() runs the parent constructor first. Its exact-class check fails for this subclass, so
	 * the parent peer is not activated, and only the check below creates this one.
	 */
	public dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd_dje_zDYXE5VYZFAB3PFX3GT5JC_ejd ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd_dje_zDYXE5VYZFAB3PFX3GT5JC_ejd.class)
			mono.android.TypeManager.Activate ("dje_zC8X5EERJU2G2UUNHUNGK8ARJW65XMQXTDALJJ4496P6H6RCDWL3EE_ejd+dje_zDYXE5VYZFAB3PFX3GT5JC_ejd, Android.Business", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic)
	{
		n_onCharacteristicChanged (gatt, characteristic);
	}

	private native void n_onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic);


	/**
	 * status is the GATT result of the write, with BluetoothGatt.GATT_SUCCESS being 0; it reaches
	 * managed code unchanged.
	 */
	@Override
	public void onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status)
	{
		n_onCharacteristicWrite (gatt, characteristic, status);
	}

	private native void n_onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status);

	/**
	 * This private list is separate from the parent's. Because both methods below are overridden,
	 * references for this class land here, and the parent's list stays null.
	 */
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
