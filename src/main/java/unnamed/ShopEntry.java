package unnamed;

/**
 * One row of the chat log: who sent it and the text. senderId -1 is a line for the announcementPanel only.
 */
public final class ShopEntry {
    public int senderId;
    public String senderName;
    public String content;
}
