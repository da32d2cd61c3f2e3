/*
 * Plays short sprite animations that register themselves in TrainingScreen.extraEffects when
 * constructed and remove themselves from it in update once their type's last frame is reached. The
 * first constructor makes one-shot effects whose sprite sheet is loaded on demand by ensureImage.
 * The second constructor makes effects tied to a slot in PlayerManager.players (types 3, 4 and 5),
 * which update re-reads each call to follow that player. update counts ticks and advances
 * frameIndex, and draw picks a draw offset and style per type. The static sheets stay shared until
 * releaseImages nulls them, after which the next construction of a matching type loads them again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import selnoVo.GameScreen;

public class BattleEffect {
	
	/**
	 * posX and posY anchor the drawing, endY is used only by type 5 as its removal height, and
	 * tick counts updates toward the next frame.
	 */
	private int 
	posX, posY,  
	endY, 
	 
	tick,
	 
	frameIndex = 0; 
	
    /**
     * playerIndex indexes PlayerManager.players, and kind chooses the sub-behaviour of type 4 and
     * can swap in the tangHinh sheet.
     */
    private byte
    // player
    playerIndex,
    // activity 
    kind, type;
	
	
	private SpriteSheet sprite;

	/**
	 * Shared by every instance; each field is null until ensureImage loads it, and releaseImages
	 * sets these back to null.
	 */
	private static Image
	ex3Image, teleportImage, waterImage, rainImage, 
	
	bombImage,electricImage, poisonImage,freezeImage, khoiDocImage,
	
	
	// misc 
	eyeImage, tangHinhImage;
	
	/**
	 * Loaded only in loadImages and not cleared by releaseImages.
	 */
	public static Image dongBangImage;
	 
	
	/**
	 * Sprite id handed to SpriteCache.drawSprite by types 4 and 5.
	 */
	private short value;
	/**
	 * A frame advances once tick exceeds speed, so the default of 1 moves a frame every 2 updates
	 * and a speed of 3 every 4.
	 */
	private int speed = 1;
	
	/**
	 * The second constructor wraps eyeImage and tangHinhImage without loading them, so this must
	 * run before effects of type 3 or kind 4 or 34 are built.
	 */
	public static void loadImages() {

		eyeImage = GameScreen.loadImage("/eff/Eff.png");
		tangHinhImage = GameScreen.loadImage("/eff/tangHinhEffect.png");
		dongBangImage = GameScreen.loadImage("/eff/dongbang.png");	
		GameScreen.loadImage("/eff/thuocno.png");
	
	}
	
	/**
	 * Loads nothing if the field is already set; types 0 and 13 share one sheet, as do 8 and 9,
	 * and unlisted types load nothing.
	 */
	private static void ensureImage(byte type) {
		switch (type) {
		case 1:
			if (teleportImage == null) {
				teleportImage = GameScreen.loadImage("/eff/teleport_eff.png"); 
			}
			break;
		case 0:
		case 13:
			if (ex3Image == null) {
				ex3Image = GameScreen.loadImage("/eff/ex3.png");
			}
			break;
		case 2:
			if (waterImage == null) {
				waterImage = GameScreen.loadImage("/eff/waterBum.png");
			}
			break;
		case 6:
			if (rainImage == null) {
				rainImage = GameScreen.loadImage("/eff/mua.png");
			}
			break;
		case 7:
			if (bombImage == null) {
				bombImage = GameScreen.loadImage("/eff/bomnguyentu.png");
			}
			break;
		case 8:
		case 9:
			if (electricImage == null) { 
				electricImage = GameScreen.loadImage("/eff/electric.png");
			}
			break;
		case 10:
			if (poisonImage == null) {
				poisonImage = GameScreen.loadImage("/eff/poison-attack.png");
			}
			break;
		case 14:
			if (freezeImage == null) {
				freezeImage = GameScreen.loadImage("/eff/freeze.png");
			}
			break;
		case 15:
			if (khoiDocImage == null) {
				khoiDocImage = GameScreen.loadImage("/eff/khoidoc.png");
			}
			break;
		}
	}

	public static void releaseImages() {
		ex3Image = teleportImage = waterImage = rainImage = 
				bombImage = electricImage = 
				poisonImage = freezeImage = khoiDocImage = null;
	}
 
	
	/**
	 * Builds a one-shot effect at x, y; types not handled in the switch below leave sprite null.
	 */
	public BattleEffect(int x, int y, byte type) {
		
		this.posX = x;
		this.posY = y;
		
		// simple mode: types 7, 8 and 9 fall back to type 0
		if (BackgroundScene.simpleMode && (type == 8 || type == 9 || type == 7)) {
			// Rewriting type before ensureImage and the switch makes the fallback load the type 0
			// sheet and use the type 0 lifetime too.
			type = 0;
		}
		
		this.type = type;
		
		// Must come before the switch so each SpriteSheet wraps an image that has already been
		// loaded.
		ensureImage(this.type);
		
		switch (type) {
		case 0:
		case 13:
			sprite = new SpriteSheet(ex3Image, 59, 64);
			break;
		case 1:
			sprite = new SpriteSheet(teleportImage, 32, 32);
			break;
		case 2:
			sprite = new SpriteSheet(waterImage, 32, 48);
			break;
		case 6:
			sprite = new SpriteSheet(rainImage, 13, 7);
			break;
		case 7:
			sprite = new SpriteSheet(bombImage, 48, 62);
			break;
		case 8:
			sprite = new SpriteSheet(electricImage, 59, 64);
			break;
		case 9:
			sprite = new SpriteSheet(electricImage, 59, 64);
			break;
		case 10:
			sprite = new SpriteSheet(poisonImage, 12, 12);
			break;
		case 14:
			sprite = new SpriteSheet(freezeImage, 40, 40);
			break;
		case 15:
			sprite = new SpriteSheet(khoiDocImage, 32, 32);
			break;
			
			
		}
		TrainingScreen.extraEffects.addElement(this);
	}
 
	/**
	 * Tracks player playerIndex. Type 5 starts 24 px above y and rises until 50 px above that.
	 * Kinds 4 and 34 use the tangHinh sprite.
	 */
	public BattleEffect(int x, int y, byte type, byte playerIndex, byte kind, short value) {

		this.posX = x;
		this.posY = y;
		
		this.value = value;
		
		
this.type = type;
		
this.kind = kind;
		this.playerIndex = playerIndex;
		 
		// Type 5 sets no sheet: draw renders it through SpriteCache with value.
		if (type == 3) {
			sprite = new SpriteSheet(eyeImage, 40, 40);
		}else if (type == 5) {
			
			this.posY -= 24;
			 // For example y = 200 gives posY 176 and endY 126.
			 endY = posY - 50; 
		}
		 
	    

		// Checked after the type branch, so kinds 4 and 34 replace any sheet chosen above.
		if (kind == 4) {
            sprite = new SpriteSheet(tangHinhImage, 24, 32);
        }
		
        if (kind == 34) {
            sprite = new SpriteSheet(tangHinhImage, 24, 32);
        }
		
		TrainingScreen.extraEffects.addElement(this);
	}
	
	
 
	/**
	 * While MenuBase.isHighDetailAnimated() is true this returns at once, so no tick is counted
	 * and the animation holds.
	 */
	public final void update() {
		if (MenuBase.isHighDetailAnimated()) {
			return;
		}
		
		// Each case removes the effect when frameIndex reaches that type's frame count; the return
		// skips the tick counting of an effect just removed.
		switch (type) {
		case 0:
		case 11:
		case 13:
			if (frameIndex == 5) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break; 
			
		case 1:
			if (frameIndex == 4) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break;
		case 2:
			if (frameIndex == 4) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break;
		case 3:
			// Follows the player while the slot holds one, otherwise it keeps its last position.
			if (PlayerManager.players[playerIndex] != null) {
				posX = PlayerManager.players[playerIndex].posX;
				posY = PlayerManager.players[playerIndex].posY;
				 
			}
			if (frameIndex == 4) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			
			break;
		case 4:
			if (PlayerManager.players[playerIndex] != null) {
				posX = PlayerManager.players[playerIndex].posX;
				posY = PlayerManager.players[playerIndex].posY - 13;
				 
				// Of the kinds other than 4 and 34, only kind 3 is removed here, as soon as its
				// player stops flying.
				if (kind != 4 && kind != 34) {
					if (kind == 3 && !PlayerManager.players[playerIndex].isFlying) {
						TrainingScreen.extraEffects.removeElement(this); 
						return;
					}
				}else {
				    // Kinds 4 and 34 last only while the player is invisible, looping frames 0 to
				    // 3.
				    if (!PlayerManager.players[playerIndex].isInvisible) { 
						TrainingScreen.extraEffects.removeElement(this); 
						return;
					}
					if (frameIndex == 4) {
						frameIndex = 0;
					}
				}
			}
			break;
		case 5:
			// Rises 1 px per update. Starting 50 px below endY, it is removed on the 51st
			// update.
			if (PlayerManager.players[playerIndex] != null) {
				posX = PlayerManager.players[playerIndex].posX;
			}
			posY--;
			if (posY < endY) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break; 
		case 6:
			if (frameIndex == 2) {
				TrainingScreen.extraEffects.removeElement(this);
			}
			break; 
		case 7: 
			if (frameIndex == 3) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			// Set on every update before tick counting, so from the first update this type
			// advances a frame every fourth update.
			speed = 3;
			break; 
			
		case 9:
		case 8:
			speed = 2;
			if (frameIndex == 7) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break; 
		case 10:
			if (frameIndex == 3) {
				TrainingScreen.extraEffects.removeElement(this);
				return;
			}
			break; 
		case 14:
			speed = 2;
			if (frameIndex == 4) {
				TrainingScreen.extraEffects.removeElement(this);
			}
			break; 
		case 15: 
			speed = 2;
			if (frameIndex == 4) {
				TrainingScreen.extraEffects.removeElement(this);
			}
			break; 
			
			 
			
		}
		
		// Trace with speed 2: tick goes 1, 2, 3, and on the third update 3 > 2 moves frameIndex up
		// by one and resets tick to 0.
		tick ++;
		
		if (tick > speed) {
			frameIndex++;
			tick = 0;
		}
		
	}
	
	
	
	
	
	
	/**
	 * Most types draw 12 px above the anchor; types 4 and 5 draw through SpriteCache by value
	 * instead of the sheet.
	 */
	public final void draw(Graphics2 g) {
		switch (type) {
		case 0:
		case 1:
		case 3:
		case 7:
		case 8:
		case 9:
		case 11:
		case 14: 
		case 15: 
			
			sprite.drawFrame(frameIndex, posX,  posY - 12, 0, 3, g, false);
			
			break;
			
		case 2: 
			sprite.drawFrame(frameIndex, posX,  posY + 6, 0, 33, g, false);
			
			break;
			
			
		case 4:  
			// An empty player slot draws nothing for this type.
			if (PlayerManager.players[playerIndex] == null) {
				break;
			}
			if (kind != 4 && kind != 34) {
				if (!PlayerManager.players[playerIndex].isInvisible) {
					// frameCount % 10 is above 2 in 7 of every 10 frames, so the sprite blinks.
					if (GameScreen.frameCount % 10 > 2) { 
						SpriteCache.drawSprite(g, value, posX - 8, posY - 37, 0, 0, false);

						
					}
				}
			}else {
				// Drawn only when the viewer at TrainingScreen.playerSlot is on the same evenTeam
				// or owns this effect.
				if (PlayerManager.players[playerIndex].evenTeam == PlayerManager.players[TrainingScreen.playerSlot].evenTeam || playerIndex == TrainingScreen.playerSlot) {
					
					sprite.drawFrame(frameIndex, posX,  posY - 2, 0, 3, g, false);
					
					if (GameScreen.frameCount % 10 > 2) {
						SpriteCache.drawSprite(g, value, posX - 8, posY-37, 0, 0, false);

					}
				}
			}
			
			break;
		
		case 5:
				// Drawn at the rising posY that update lowers each call.
				SpriteCache.drawSprite(g, value, posX - 8, posY, 0, 0, false);			
 			break;
			
		case 6: 
			sprite.drawFrame(frameIndex, posX,  posY - 5, 0, 3, g, false);
			break;
		
		case 10:
			sprite.drawFrame(frameIndex, posX,  posY - 6, 0, 3, g, false);
 			break;
 		case 13:
 			// Nine copies: the centre, four diagonal offsets of 10 px and four axis offsets of 20
 			// px.
 			sprite.drawFrame(frameIndex, posX ,  posY - 12, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX + 10,  posY - 12 + 10, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX - 10,  posY - 12 + 10, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX + 10,  posY - 12 - 10, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX - 10,  posY - 12 - 10, 0, 3, g, false); 
			
 			sprite.drawFrame(frameIndex, posX ,  posY - 12 + 20, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX ,  posY - 12 - 20, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX + 20,  posY - 12, 0, 3, g, false);
			sprite.drawFrame(frameIndex, posX - 20,  posY - 12, 0, 3, g, false);  
			
			break; 
			
			
		}
		
	} 

	public BattleEffect() {
	}

	/**
	 * Resolves an absolute classpath path through the String class; Class.getResourceAsStream
	 * returns null when nothing is found.
	 */
	public static InputStream openResource(String s) {
		    return "".getClass().getResourceAsStream(s);

	   }
	  
}
