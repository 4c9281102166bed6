/*
 * Passes printer result codes to a managed .NET peer. The static block registers this class and
 * its one native method with the Mono runtime, the constructor creates the peer, and onPrintResult
 * forwards each code unchanged.
 */
package caldano;

public class OnPrintListener
	implements
		mono.android.IGCUserPeer,
		com.dorvovan.oaf.apiv3.device.printer.OnPrintListener
{
	public static final String __md_methods = 
		"n_onPrintResult:(I)V:GetOnPrintResult_IHandler:Com.Dorvovan.Oaf.Apiv3.Device.Printer.IOnPrintListenerInvoker, Android.Hardware.Dorvovan\n" +
		"";
	static {
		// Runs once when the class loads, so n_onPrintResult is bound before any instance can
		// receive a callback.
		mono.android.Runtime.register ("Android.Business.Hardware.Dorvovan.OnPrintListener, Android.Business", OnPrintListener.class, __md_methods);
	}


	public OnPrintListener ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == OnPrintListener.class)
			mono.android.TypeManager.Activate ("Android.Business.Hardware.Dorvovan.OnPrintListener, Android.Business", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onPrintResult (int result)
	{
		n_onPrintResult (result);
	}

	private native void n_onPrintResult (int result);

	/**
	 * Holds objects the runtime asks this peer to keep reachable. The list is created on the first
	 * add, and monodroidClearReferences empties it but keeps it.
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
