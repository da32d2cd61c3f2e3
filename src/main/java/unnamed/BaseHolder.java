/*
 * Empty class; the four-argument constructor discards its arguments and calls the default
 * constructor.
 */
package unnamed;

public class BaseHolder
{
	public BaseHolder()
	{
	}

	BaseHolder(Object owner, Object source, int first, int second)
	{
		this();
	}
}
