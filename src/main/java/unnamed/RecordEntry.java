/*
 * Plain data record of a kind, a label and a level.
 */
package unnamed;

public final class RecordEntry
{
	public byte kind;
	public String label;
	public byte level;
}
