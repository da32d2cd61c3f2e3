package unnamed;

public class BaseHolder
{
	public BaseHolder()
	{
	}

	/**
	 * All four arguments are discarded; only the no-argument constructor runs.
	 */
	BaseHolder(HolderOwner owner, HolderSource source, int first, int second)
	{
		this();
	}
}
