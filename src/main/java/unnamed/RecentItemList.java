/*
 * Holds up to 20 SampleRecord entries and reports whether any of them has a given kind.
 */
package unnamed;

/**
 * Manages a list of up to 20 recently used items
 */
public final class RecentItemList
{
	private ItemList items;
	public RecentItemList()
	{
		items = new ItemList("icon");
	}
	public final void addRecent(SampleRecord item)
	{
		if(items.size() < 20)
		{
			items.addElement(item);
			MathUtils.placeholder();
			return;
		}
		// Once the list is full, the entry at index 19 is dropped and the newest goes to the
		// front, keeping the size at 20.
		items.removeElementAt(19);
		items.insertElementAt(item, 0);
	}
	public final boolean containsEntry(int kind)
	{
		if(items.size() == 0)
			return false;
		for(int i = 0; i < items.size(); i++)
		{
			SampleRecord entry = (SampleRecord) items.elementAt(i);
			if(entry.kind == kind)
				return true;
		}
		return false;
	}
}
