/*
 * Feeds an Android list widget from a managed IncoDroid.Adapters.CertificatesAdapter peer. Each
 * BaseAdapter callback hands its arguments unchanged to a native method bound in the static block,
 * so the count, items, ids and row views all come from managed code. Only an instance of this
 * exact class activates the peer, and refList keeps runtime objects reachable.
 */
package cynovo;

public class CertificatesAdapter
	extends
		android.widget.BaseAdapter
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Each line gives a native method name, its JNI signature and the managed handler that binds
	 * it.
	 */
	public static final String __md_methods = 
		"n_getItemId:(I)J:GetGetItemId_IHandler\n" + 
		"n_getView:(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;:GetGetView_ILandroid_view_View_Landroid_view_ViewGroup_Handler\n" + 
		"n_getCount:()I:GetGetCountHandler\n" + 
		"n_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\n" + 
		"";
	static {
		mono.android.Runtime.register ("IncoDroid.Adapters.CertificatesAdapter, IncoDroid", CertificatesAdapter.class, __md_methods);
	}


	public CertificatesAdapter ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == CertificatesAdapter.class)
			mono.android.TypeManager.Activate ("IncoDroid.Adapters.CertificatesAdapter, IncoDroid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public long getItemId (int position)
	{
		return n_getItemId (position);
	}

	private native long n_getItemId (int position);


	/**
	 * convertView is null or an earlier row offered for reuse, and the managed side decides
	 * whether to recycle it.
	 */
	@Override
	public android.view.View getView (int position, android.view.View convertView, android.view.ViewGroup parent)
	{
		return n_getView (position, convertView, parent);
	}

	private native android.view.View n_getView (int position, android.view.View convertView, android.view.ViewGroup parent);


	@Override
	public int getCount ()
	{
		return n_getCount ();
	}

	private native int n_getCount ();


	@Override
	public java.lang.Object getItem (int position)
	{
		return n_getItem (position);
	}

	private native java.lang.Object n_getItem (int position);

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
