/*
 * Receives Android broadcasts and hands them to the managed type named in the register call.
 * onReceive forwards the context and intent unchanged to a native method bound when the class
 * loads. The constructor activates the managed peer only for this exact class. refList keeps
 * objects the runtime hands over reachable until they are cleared.
 */
package talvirex;

public class dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd
	extends
		android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods = 
		"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" + 
		"";
	static {
		mono.android.Runtime.register ("dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd, Android.Business", dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd.class, __md_methods);
	}


	public dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd.class)
			mono.android.TypeManager.Activate ("dje_z6JQFZUD6LMXZXBHG9RFPHBAED77A4H9FN39PAJHNA7SGMBY5YVM79PLHCF3P74HJLCADWAWK_ejd, Android.Business", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Android calls onReceive on the main thread, so the managed handler runs there and holds up
	 * that thread until it returns.
	 */
	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	/**
	 * Emptied, never set back to null, by monodroidClearReferences.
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
