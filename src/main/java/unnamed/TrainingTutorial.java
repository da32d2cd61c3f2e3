/*
 * Drives a numbered training tutorial over the battle screen. update runs once per frame and, for
 * the current step, either shows a hint dialog, sets the screen point that draw marks with a
 * blinking arrow, or watches player state and input. When the step is done, it calls
 * onDialogResult with 1000, which advances the step and, if stepNeedsHint allows, shows the next
 * hint. Dialog buttons report back through onCommand. Code 1003 ends the tutorial, sets step to -1
 * and saves 1 under trainarm3 through RecordStorage.saveByte; the constructor checks that key
 * through RecordStorage.loadByte.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrainingTutorial implements ActionListener
{
	/**
	 * Screen position of the pointer; 0,0 means no pointer is drawn.
	 */
	private int posX, posY;
	public int step;
	private static Image arrowImage 		 = GameScreen.loadImageRes("/gui2/bantay.png");
	private static String[] touchHints = {"Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi tr\u1ea1i hu\u1ea5n luy\u1ec7n Mobi Army 3",
			"B\u1ea1n h\u00e3y b\u1ea5m ph\u00edm m\u0169i t\u00ean tr\u00e1i ph\u1ea3i \u0111\u1ec3 di chuy\u1ec3n nh\u00e2n v\u1eadt.",
			"Thanh l\u1ef1c m\u00e0u v\u00e0ng b\u00ean d\u01b0\u1edbi cho bi\u1ebft qu\u00e3ng \u0111\u01b0\u1eddng b\u1ea1n c\u00f3 th\u1ec3 \u0111i.",
			"K\u00e9o n\u00f2ng nh\u1eafm \u0111\u1ec3 ch\u1ec9nh h\u01b0\u1edbng b\u1eafn. ",
			"Nh\u1ea5n v\u00e0 gi\u1eef c\u00f2 s\u00fang \u0111\u1ec3 canh l\u1ef1c b\u1eafn. Thanh l\u1ef1c ph\u00eda tr\u00ean hi\u1ec3n th\u1ecb g\u00f3c gi\u00f3 v\u00e0 l\u1ef1c c\u1ee7a gi\u00f3",
			"H\u00e3y c\u1ed1 g\u1eafng b\u1eafn tr\u00fang \u0111\u1ed1i th\u1ee7 c\u1ee7a b\u1ea1n.",
			"D\u00f9ng v\u1eadt ph\u1ea9m b\u01a1m m\u00e1u \u0111\u1ec3 ch\u1eefa tr\u1ecb c\u00e1c v\u1ebft th\u01b0\u01a1ng v\u00e0 ti\u1ebfp t\u1ee5c cu\u1ed9c chi\u1ebfn.",
			"H\u00e3y d\u00f9ng camera \u0111\u1ec3 quan s\u00e1t \u0111\u1ecba h\u00ecnh.",
			"V\u0169 kh\u00ed c\u1ee7a b\u1ea1n s\u1ebd c\u00f3 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n, ch\u1ec9 s\u1ed1 n\u00e0y \u0111\u01b0\u1ee3c hi\u1ec3n th\u1ecb b\u00ean g\u00f3c ph\u1ea3i m\u00e0n h\u00ecnh",
			"ch\u1ec9 s\u1ed1 n\u00e0y s\u1ebd t\u0103ng l\u00ean sau khi b\u1eafn v\u00e0 gi\u1ea3m xu\u1ed1ng sau khi chuy\u1ec3n l\u01b0\u1ee3t, l\u01b0\u1ee3t ti\u1ebfp theo s\u1ebd thu\u1ed9c v\u1ec1 ng\u01b0\u1eddi c\u00f3 ch\u1ec9 s\u1ed1 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n th\u1ea5p nh\u1ea5t"};
	private static String[] keyHints ={"Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi tr\u1ea1i hu\u1ea5n luy\u1ec7n Mobi Army 3",
			"B\u1ea1n h\u00e3y b\u1ea5m ph\u00edm m\u0169i t\u00ean tr\u00e1i ph\u1ea3i \u0111\u1ec3 di chuy\u1ec3n nh\u00e2n v\u1eadt.",
			"Thanh l\u1ef1c m\u00e0u v\u00e0ng b\u00ean d\u01b0\u1edbi cho bi\u1ebft qu\u00e3ng \u0111\u01b0\u1eddng b\u1ea1n c\u00f3 th\u1ec3 \u0111i.",
			"D\u00f9ng c\u00e1c ph\u00edm m\u0169i t\u00ean l\u00ean xu\u1ed1ng \u0111\u1ec3 nh\u1eafm.",
			"Nh\u1ea5n v\u00e0 gi\u1eef ph\u00edm gi\u1eefa \u0111\u1ec3 canh l\u1ef1c v\u00e0 b\u1eafn.",
			"H\u00e3y c\u1ed1 g\u1eafng b\u1eafn tr\u00fang \u0111\u1ed1i th\u1ee7 c\u1ee7a b\u1ea1n.",
			"D\u00f9ng v\u1eadt ph\u1ea9m b\u01a1m m\u00e1u \u0111\u1ec3 ch\u1eefa tr\u1ecb c\u00e1c v\u1ebft th\u01b0\u01a1ng v\u00e0 ti\u1ebfp t\u1ee5c cu\u1ed9c chi\u1ebfn.",
			"H\u00e3y d\u00f9ng camera \u0111\u1ec3 quan s\u00e1t \u0111\u1ecba h\u00ecnh.",
			"V\u0169 kh\u00ed c\u1ee7a b\u1ea1n s\u1ebd c\u00f3 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n, ch\u1ec9 s\u1ed1 n\u00e0y \u0111\u01b0\u1ee3c hi\u1ec3n th\u1ecb b\u00ean g\u00f3c ph\u1ea3i m\u00e0n h\u00ecnh",
			"ch\u1ec9 s\u1ed1 n\u00e0y s\u1ebd t\u0103ng l\u00ean sau khi b\u1eafn v\u00e0 gi\u1ea3m xu\u1ed1ng sau khi chuy\u1ec3n l\u01b0\u1ee3t, l\u01b0\u1ee3t ti\u1ebfp theo s\u1ebd thu\u1ed9c v\u1ec1 ng\u01b0\u1eddi c\u00f3 ch\u1ec9 s\u1ed1 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n th\u1ea5p nh\u1ea5t"};
	/**
	 * Indexed by step. A nonzero entry means entering the step shows its hint dialog, and draw
	 * marks posX, posY until stepFlags[1] is set.
	 */
	private static int[] stepNeedsHint = {0,1,0,1,1,0,1,1,1,1,1};
	public boolean finished;
	/**
	 * Two progress flags for the current step, cleared whenever the step advances.
	 */
	private boolean[] stepFlags;
	public static boolean chargingStarted;
	private boolean waitingForEvent;
	private int frameTimer;
	public TrainingTutorial()
	{
		stepFlags = new boolean[2];
		step = 0;
		// The tutorial counts as finished when MyMidlet.unlocked is set or the stored byte is 1;
		// any other stored value, -1 included, lets it run.
		if(!MyMidlet.unlocked)
		{
			int t = RecordStorage.loadByte("trainarm3");
			if(t == -1)
				finished = false;
			if(t != 1)
				return;
		}
		finished = true;
	}

	public final void update()
	{
		if(finished)
			return;
		
		if(step == -1)
			return;
		frameTimer++;
        if(frameTimer > 5)
				frameTimer = 0;
		
		// Steps 4, 5 and 7 finish on a later event rather than on their own check. Steps 4 and 7
		// wait for chargingStarted, which they reset to false first, and step 5 waits until the current
		// player has lost hp.
		if(waitingForEvent)
		{
			switch(step)
			{
			default:
				break;
			case 4:
			case 7:
				if(chargingStarted)
				{
					waitingForEvent = false;
					onDialogResult(1000, null);
				}
				break;
			case 5:
				if(PlayerManager.getCurrentPlayer().hp < PlayerManager.getCurrentPlayer().maxHp)
				{
					waitingForEvent = false;
					onDialogResult(1000, null);
				}
				break;
			}
			return;
		}
		switch(step)
		{
		// Steps without their own case, such as 0, show their hint with code 1000, so closing it
		// moves straight to the next step.
		default:
			if(GameScreen.activePopup == null)
				GameScreen.showDialog(GameScreen.hasTouch?touchHints[step]:keyHints[step], new MenuItem("", this, 1000, null));
			break;
		case 8:
		case 9:
			if(GameScreen.hasTouch)
			{
				posX = GameScreen.screenWidth - 10;	
				posY = 60;
			}else
			{
				posX = GameScreen.screenWidth - 10;	
				posY = 25;
			}
			if(GameScreen.activePopup != null)
				break;
			// Step 8 passes straight on once no popup is open, and entering step 9 shows its hint;
			// step 9 then offers the finishing dialog with code 1003.
			if(step == 8)
				onDialogResult(1000, null);
			else
				GameScreen.showDialog("H\u00e3y ti\u00eau di\u1ec7t k\u1ebb th\u00f9 \u0111\u1ec3 v\u01b0\u1ee3t qua nhi\u1ec7m v\u1ee5 \u0111\u1ea7u ti\u00ean nh\u00e9...", new MenuItem(ConfigForm.getFinishLabel(), this, 1003, null));
			break;
		case 1:
 			// The touch pointer sits near the bottom-left controls: first at 17, screenHeight-17,
 			// then 32 pixels further right once the first move is seen.
 			if(GameScreen.hasTouch)
 			{
 				posX = 0;
 				posY = GameScreen.screenHeight - 34;
				if(!stepFlags[0])
				{
					posX += 17;
					posY += 17;
				}else
				if(!stepFlags[1])
				{
					posX += 49;
					posY += 17;
				}
 			}
			// Step 1 needs a move with facing 2, then a later one with facing 0, both while the
			// player's state is 1, and then release of the pointer.
			if(PlayerManager.getCurrentPlayer().state == 1)
			{
				if(PlayerManager.getCurrentPlayer().facing == 2)
				stepFlags[0] = true;
				if(stepFlags[0] && PlayerManager.getCurrentPlayer().facing == 0)
					stepFlags[1] = true;
			}
			if(stepFlags[0] && stepFlags[1] && !GameScreen.pointerHeld)
				onDialogResult(1000, null);
			break;
		case 2:
				if(GameScreen.activePopup == null)
					GameScreen.showDialog(GameScreen.hasTouch?touchHints[step]:keyHints[step], new MenuItem("", this, 1000, null));
			break;
		case 3:
 			if(GameScreen.hasTouch)
 			{
 				// The touch pointer follows the aim point, converted from world to screen
 				// coordinates with the camera offset.
 				posX = PlayerManager.getCurrentPlayer().posX - Camera.camX + PlayerManager.getCurrentPlayer().aimOffsetX;
 				posY = (PlayerManager.getCurrentPlayer().posY - Camera.camY) - PlayerManager.getCurrentPlayer().aimOffsetY - 11;
 			}
			if(PlayerManager.getCurrentPlayer().lockedInput)
				stepFlags[1] = true;
			if(GameScreen.keyHeld[2] || GameScreen.keyHeld[8])
				stepFlags[0] = true;
			// Once 2 or 8 has been pressed, the first frame where neither is held completes the step.
			if(stepFlags[0] && !GameScreen.keyHeld[2] && !GameScreen.keyHeld[8])
				stepFlags[1] = true;
			if(stepFlags[1] && !GameScreen.pointerHeld)
				onDialogResult(1000, null);
			break;
		case 4:
 			if(GameScreen.hasTouch)
 			{
 				posX = GameScreen.screenWidth - 20;	
 				posY = GameScreen.screenHeight - 17;
 			}
			// State 3 or key 5 marks the hold, and releasing both then completes it.
			if(PlayerManager.getCurrentPlayer().state == 3 || GameScreen.keyHeld[5])
				stepFlags[0] = true;
				if(stepFlags[0] && PlayerManager.getCurrentPlayer().state != 3 && !GameScreen.keyHeld[5])
				stepFlags[1] = true;
				if(stepFlags[0] && stepFlags[1])
				{
				// Stays on step 4 until chargingStarted is set; the check is at the top of update().
				waitingForEvent = true;
				chargingStarted = false;
				}//press and hold to fire
			break;
		case 5:
			// The hint comes from touchHints in both input modes; its button sends 1004, which
			// starts the wait for lost hp.
			if(GameScreen.activePopup == null)
				GameScreen.showDialog(touchHints[step], new MenuItem("", this, 1004, null));
			break;
		case 6:
 			if(GameScreen.hasTouch)
 			{
 				posX = 13;
 				posY = 9;
 			}else
 			{
 				posX = 13;
 				posY =GameScreen.screenHeight - 9;
 			}
			// The step is done once the left panel has been opened and then closed again.
			if(GameScreen.leftPanel.isActive)
				stepFlags[0] = true;
			if(stepFlags[0] && !GameScreen.leftPanel.isActive)
				onDialogResult(1000, null);
			break;
		case 7:
 			if(GameScreen.hasTouch)
 			{
 				posX = GameScreen.screenWidth - 37;	
 				posY = 13;
 			}else
			if(GameScreen.menuHost.active)
			{
				// For keys, the pointer is hidden while menuHost is active.
				posX = 0; posY = 0;
			}else
			{
 				posX = GameScreen.screenWidth - 12;	
 				posY = GameScreen.screenHeight - 12;
			}
			// Camera.state 0 hides the pointer and starts the wait.
			if(Camera.state == 0)
			{
				posX = 0; posY = 0;
				waitingForEvent = true;
				chargingStarted = false;
				// cameraFollow is switched off so the free camera is not pulled back while the
				// step waits for chargingStarted.
				PlayerManager.getCurrentPlayer().cameraFollow = false;
			}
			break;
		}
	}
	private void advanceStep()
	{
		// Both flags reset so the next step starts its checks from scratch.
		stepFlags[1] = stepFlags[0] = false;
		step++;
	}
	
	public final void draw(Graphics2 g)
	{
		if(finished)
			return;
		if(step == -1)
			return;
		if(stepNeedsHint[step] != 0 && !stepFlags[1])
		{
			// The pointer shows only during the current player's turn, except in steps 8 and 9.
			if(TrainingScreen.characterManager.isCurrentPlayer() || step == 8 || step == 9)
			{
				if(posX == 0 && posY == 0)
					return;
				// posX and posY are screen coordinates, so the current translation is added back.
				int x = posX + g.getTranslateX();
				int y = posY + g.getTranslateY();
				// In each 6 frames, 4 draw the focus image with the arrow at x-12, and 2 draw the
				// arrow alone, moved to x-14, y-2.
				if(GameScreen.frameCount%6 < 4)
				{
					g.drawImage(TrainingScreen.focusImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(arrowImage, x-12, y, 0);
				}else
					g.drawImage(arrowImage, x-14, y-2, 0);
			}
		}
	}
	/**
	 * Menu items route here, so command ids and dialog result codes share one handler.
	 */
	public final void onCommand(int id, Object data) { onDialogResult(id, data); }

	public final void onDialogResult(int resultCode, Object data)
	{
		// 1000 ends the current step. The next hint uses 1001, which only closes the dialog so the
		// new step's own checks run.
		if(resultCode == 1000)
		{
			GameScreen.activePopup = null;
			advanceStep();
			if(stepNeedsHint[step] != 0)
			GameScreen.showDialog(GameScreen.hasTouch?touchHints[step]:keyHints[step], new MenuItem("", this, 1001, null));
		}
		if(resultCode == 1001)
		{
			GameScreen.activePopup = null;
		}
		// 1002 only leaves training mode, without saving or changing the step.
		if(resultCode == 1002)
			{
			TrainingScreen.inTraining = false;
			}
		if(resultCode == 1003)
		{
			GameScreen.activePopup = null;
			step = -1;
			TrainingScreen.inTraining = false;
			RecordStorage.saveByte("trainarm3", 1);
		}
		
		// 1004 closes the dialog and arms the wait that update checks for step 5.
		if(resultCode == 1004)
		{
			GameScreen.activePopup = null;
			waitingForEvent = true;
		}
	}
}
