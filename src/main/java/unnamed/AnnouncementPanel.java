/*
 * Scrolls queued text messages right to left across the top of the screen as a flag-shaped banner.
 * addMessage queues text and sets the scroll speed. update, called once per frame, moves the
 * banner; when the head message has fully left, it drops that message and sizes the banner for the
 * next one. When the queue empties, the panel removes itself from GameScreen.layers. paint draws
 * only the head message, so it needs at least one queued entry.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

public final class AnnouncementPanel extends Layer
{
	private static Image[] flagImages;
	static
	{
		flagImages = new Image[4];
		for(int i = 0; i < 4; i++)
			flagImages[i] = GameScreen.loadImageRes(new StringBuffer("/gui2/flag").append(i).append(".png").toString());
	}
	public ItemList messages;
	private int offsetX;
	private int scrollLimit;
	private BattleBubble animation;
	private int messageWidth;
	private int stepCount;
	private int scrollSpeed;
	public AnnouncementPanel()
	{
		messages = new ItemList("list");
		animation = new BattleBubble((byte)1,(byte)0);
	}
	/**
	 * Only one panel may be on layers. Later messages should go through addMessage on that
	 * panel.
	 */
	public final void register()
	{
		boolean registered = false;
		for(int i = 0; i < GameScreen.layers.size(); i++)
		{
			Layer layer = (Layer) GameScreen.layers.elementAt(i);
			if(layer instanceof AnnouncementPanel)
			{
				registered = true;
				break;
			}//prevent multiple instances
		}
		if(!registered)
			super.register();
	}
	public final void addMessage(String message)
	{
		messages.addElement(message);
		// Sizing happens only when the queue was empty; a message added behind another is sized
		// later by update. Example: text 220 wide gives scrollLimit -368, messageWidth 200 and
		// stepCount 5.
		if(messages.size() == 1)
		{
			offsetX = GameScreen.screenWidth;
			scrollLimit = -Fonts.tickerFont.getWidth(message)-148;
			messageWidth = (Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 20);
			stepCount = messageWidth / 40;
		}
		// The speed chosen here applies to whatever is scrolling now, so the latest added message
		// sets the pace for the whole queue.
		if(message.equals(ConfigForm.getStatusLabel()))
		{
			if(MenuBase.isHighDetail())
				scrollSpeed = 3;
			else
				scrollSpeed = 5;
		}else
			scrollSpeed = 2;
		animation.speed = scrollSpeed;
	}
	public final void update()
	{
		animation.update();
		offsetX -= scrollSpeed;
		if(offsetX < scrollLimit)
		{
			offsetX = GameScreen.screenWidth;
			messages.removeElementAt(0);
			if(messages.size() <= 0)
			{
				GameScreen.layers.removeElement(this);
				return;
			}
			scrollLimit = -Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 148;
			messageWidth = (Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 20);
			stepCount = messageWidth / 40;
		}
	}
	public final void paint(Graphics2 g)
	{
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int y = 2;
		if(GameScreen.gameState == GameScreen.trainingScreen)
			y = 20;
		if(GameScreen.leftPanel.isActive || GameScreen.gameState == GameScreen.tableScreen)
			y = 27;
		String current = (String) messages.elementAt(0);
		int x = offsetX + 60;
		g.drawImage(flagImages[0], x, y, 0);
		animation.paintAt(g, offsetX + 5, y - 6, 0);
		// Body tiles, 40 pixels apart, are clipped to messageWidth so they stop at the end cap;
		// stepCount+1 tiles from x+40 cover it, six tiles for the example above.
		g.setClip(x + 40, y, messageWidth, 30);
		for(int i = 0; i <= stepCount; i++)
		{
			x += 40;
			g.drawImage(flagImages[1], x, y, 0);
		}
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// The end cap alternates between two images every 4 frames.
		if(GameScreen.frameCount % 8 < 4)
			g.drawImage(flagImages[2], offsetX + 100 + messageWidth, y, 0);
		else
			g.drawImage(flagImages[3], offsetX + 100 + messageWidth, y, 0);
		Fonts.tickerFont.drawString(g, current, offsetX + 100 - 12, y + 9, 0);
	}
}
