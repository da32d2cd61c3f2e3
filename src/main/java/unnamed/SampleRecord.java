package unnamed;

/*
  Plain data record: kind, xPos, yPos.
*/

public final class SampleRecord {

    /**
     * Fields are written directly; nothing here checks their values.
     */
    public short kind;
    public int xPos;
    public int yPos;

}
