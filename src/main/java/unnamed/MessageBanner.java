/*
 * Static banner drawn near the top centre. start records the frame and shows the score label in
 * the wide layout, which adds a busy spinner left of the text. draw skips the first 20 frames
 * after start, and draws nothing while the banner is hidden or a popup is open. tick counts the
 * display down and hides it at zero.
 */
package unnamed;

import selnoVo.GameScreen;

public final class MessageBanner
{
	public static boolean visible;
	private static String text;
	private static String subText;
	private static int ticks;
	private static boolean wideLayout;
	private static int startTick;
	
	/**
	 * sub and time are not used: subText is cleared and the countdown starts at 1000. A null
	 * message changes nothing.
	 */
	private static void show(String message, String sub, int time)
	{
		if(message == null)
			return;
		visible = true;
		text = message;
		subText = null;
		ticks = 1000;
	}
	public static void start()
	{
		startTick = GameScreen.frameCount;
		show(ConfigForm.getScoreLabel(), null, 1000); wideLayout = true;
	}
	public static void draw(Graphics2 g)
	{
		if(GameScreen.frameCount - startTick < 20)
			return;
		if(!visible)
			return;
		
		if(wideLayout && ticks > 4990)
			return;
		
		if(GameScreen.activePopup != null)
			return;//no draw while a popup is active
		
		MenuBase.drawFrame(g, GameScreen.halfWidth - 75, 10, 150, 55);
		if(wideLayout)
		{
			GameScreen.drawBusySpinner(GameScreen.halfWidth - Fonts.fontTitle.getWidth(text) / 2 - 10, 38, g);
			Fonts.spinnerFont.drawString(g, text, GameScreen.halfWidth + 5, 31, 2);
		}else
		{
			if(subText != null)
			{
				Fonts.fontTitle.drawString(g, text, GameScreen.halfWidth, 23, 2);
				Fonts.subtitleFont.drawString(g, subText, GameScreen.halfWidth, 40, 2);
			}else
			{
				Fonts.fontTitle.drawString(g, text, GameScreen.halfWidth, 31, 2);
			}
		}
	}
	public static void tick()
	{
		if(ticks > 0 && --ticks == 0)
			reset();
	}
	public static void reset()
	{
		text = "";
		subText = null;
		wideLayout = false;
		ticks = 0;
		visible = false;
	}
}
