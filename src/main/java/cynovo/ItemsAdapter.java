/*
 * Lets a list widget show items owned by the managed IncoDroid.Adapters.ItemsAdapter type. The
 * four BaseAdapter methods are thin forwards to native methods whose bindings the static block
 * registers. Results such as the row count or a row view therefore reflect managed state at the
 * moment of each call. The constructor creates the managed peer for this exact class only.
 */
package cynovo;

public class ItemsAdapter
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
		mono.android.Runtime.register ("IncoDroid.Adapters.ItemsAdapter, IncoDroid", ItemsAdapter.class, __md_methods);
	}


	public ItemsAdapter ()
	{
		super ();
		// Only the exact type creates its managed peer; subclasses activate their own.
		if (getClass () == ItemsAdapter.class)
			mono.android.TypeManager.Activate ("IncoDroid.Adapters.ItemsAdapter, IncoDroid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public long getItemId (int position)
	{
		return n_getItemId (position);
	}

	private native long n_getItemId (int position);


	/**
	 * Recycling is left to the managed side, which receives convertView, null or not, without
	 * change.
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

	/**
	 * Created lazily, so a peer that never gets a reference keeps it null, and clearing it does
	 * nothing.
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
