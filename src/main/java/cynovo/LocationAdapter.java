/*
 * Serves location rows to a list widget from the managed IncoDroid.Adapters.LocationAdapter type.
 * Each adapter callback forwards to a native method listed in __md_methods and registered at class
 * load. The managed side therefore decides counts, items, ids and views. Instances of exactly this
 * class activate their peer in the constructor; subclasses are expected to activate their own.
 */
package cynovo;

public class LocationAdapter
	extends
		android.widget.BaseAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods = 
		"n_getItemId:(I)J:GetGetItemId_IHandler\n" + 
		"n_getView:(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;:GetGetView_ILandroid_view_View_Landroid_view_ViewGroup_Handler\n" + 
		"n_getCount:()I:GetGetCountHandler\n" + 
		"n_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\n" + 
		"";
	static {
		mono.android.Runtime.register ("IncoDroid.Adapters.LocationAdapter, IncoDroid", LocationAdapter.class, __md_methods);
	}


	public LocationAdapter ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == LocationAdapter.class)
			mono.android.TypeManager.Activate ("IncoDroid.Adapters.LocationAdapter, IncoDroid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public long getItemId (int position)
	{
		return n_getItemId (position);
	}

	private native long n_getItemId (int position);


	@Override
	public android.view.View getView (int position, android.view.View convertView, android.view.ViewGroup parent)
	{
		return n_getView (position, convertView, parent);
	}

	private native android.view.View n_getView (int position, android.view.View convertView, android.view.ViewGroup parent);


	/**
	 * The widget sizes its row range from this count, so it must stay consistent with what getItem
	 * and getView accept.
	 */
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
