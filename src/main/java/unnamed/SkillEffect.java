/*
 * Plays an EffectData through its timeline at a position, and removes itself from
 * EffectManager.effects when its repeats run out. The constructor plays effect 25, reading it from
 * resources into a small static cache or, if the resource is absent, caching an empty entry and
 * asking CardService to fetch it. draw and update do nothing while the cached entry has no image.
 * update steps frameIndex along the timeline, and at the last frame the repeat counters decide
 * whether to restart or finish.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import selnoVo.GameScreen;

 public final class SkillEffect{
	private int posY;
	private int posX;  
  
  
 private int effectId ;
  private int cycle;
  private int lastFrame; 
  private int startFrame;
  private int frameIndex;
  private int repeatsLeft;  
  private int repeatCount; 
  private int repeatCounter;
  private boolean active; 
   
   
   	public int layer;
 /**
  * Cache of loaded EffectData, searched by id and trimmed from the oldest end.
  */
 private static ItemList effectList = new ItemList("vEffData");
     private int spriteIndex;
   private int transform;
   private static ItemList lastEffects = new ItemList("lastEff"); 
   private static ItemList newEffects = new ItemList("newEff");
   private boolean finished;
     
	
	/**
	 * Adding an 11th entry drops the five oldest, leaving six.
	 */
	private static void  addEffect(EffectData data) {
		effectList.addElement(data);
	if (effectList.size() > 10) {
		for (int i = 0; i < 5; i++) {
			effectList.removeElementAt(0);
		}
	}
	
}
	
	public static  EffectData findEffect(int effectId) {
		for (int i = 0; i < effectList.size(); i++) {
			EffectData e = (EffectData)effectList.elementAt(i);
			if (e.id == effectId) {
				return e;
			}
		}	
		return null;
	}
	 
	public SkillEffect(int sub_class, int x, int y, int entityMask, int stateHandle, int flags) {
		active = true;
		this.transform = 0;
		this.finished = false;
		this.posX = x;  
		this.posY = y;
		this.effectId = 25;
		layer = 3;
		this.repeatsLeft = 1;
		this.repeatCount = 1;
		// Loads only when the cache lacks the effect.
		if (findEffect(25) == null) {
			EffectData e = new EffectData();
			e.id = 25;
			String path = new StringBuffer("/effect/").append(25).append("/data").toString();
			InputStream s = BattleEffect.openResource(path);
			if (s != null) {
				try {
					// The stream serves only to test that the resource exists; loadFromPath
					// reopens it.
					s.close();
				} catch (IOException ex) {
				}
				e.loadFromPath(path);
				e.image = GameScreen.loadImageDirect(new StringBuffer("/effect/").append(25).append("/").append("x").append(Graphics2.scale).append(".png").toString());	
			}else {
				// The EffectData cached below then has no image, so drawing and updating wait
				// until it is filled.
				CardService.getInstance().requestEffect((short) 25);	
			} 
			addEffect(e);
			lastEffects.addElement(new StringBuffer(String.valueOf(25)).toString());
		}
		this.lastFrame = -1; 
		this.startFrame = -1;
		this.cycle = 0;  
		// hasEffectName keeps each id in newEffects at most once.
		if (!hasEffectName(new StringBuffer(String.valueOf(25)).toString())) {
			newEffects.addElement(new StringBuffer(String.valueOf(25)).toString());  
		}
		 
	}
	
	
	
	
	private static boolean hasEffectName(String s) {
		for (int i = 0; i < newEffects.size(); i++) {
			String str = (String) newEffects.elementAt(i);
			if (str.equals(s)) {
				return true;
			}
		}
		return false;
	}

	
	
	private boolean isActive() {
		if (!active) {
			return false;
		}
		return true;
	}
	 
 
	public final void drawScaled(Graphics2 g) {
		if (!isActive()) {
			return;
		}
		// camY is shifted right by cameraDiv, so with camY 64 the effect moves 32 px by default,
		// 16 with background 6, 8 with 14 or 15 and 4 with 2, while camX applies in full.
		int cameraDiv = 1;
		switch (BackgroundScene.bgId) {
		case 6: 
			cameraDiv = 2;
			break;
		case 2:
			cameraDiv = 4;
			break;
		case 14:
		case 15:
			cameraDiv = 3;
			break; 
		}
		if (findEffect(effectId).image != null) {
			findEffect(effectId).drawFrame(g, spriteIndex, posX - Camera.camX, posY - (Camera.camY >> cameraDiv), transform);
		}
	} 
	
	/**
	 * Uses posX and posY as screen coordinates, without the camera.
	 */
	public final void drawAtPosition(Graphics2 g) {
		if (!isActive()) {
			return;
		}
		if (findEffect(effectId).image != null) {
			findEffect(effectId).drawFrame(g, spriteIndex, posX , posY, transform); 
		}
	}
	
	public final void update() {
		if (MenuBase.isHighDetailAnimated()) {
			return;
		}
		if (findEffect(effectId).image == null) {
			return;
		}
		
		if (findEffect(effectId).timeline != null) {
			
			if (!finished) {
				finished = true;
			}
			
			// frameIndex is raised before it is read, so with a timeline of length 4 successive
			// updates show entries 1, 2 and 3, and then the repeat logic runs.
			if (frameIndex < findEffect(effectId).timeline.length) {
				frameIndex++;
			}
			 
			if (frameIndex <= findEffect(effectId).timeline.length - 1) {
				spriteIndex = findEffect(effectId).timeline[frameIndex];
			}
		}

		// On the last frame (at once with no timeline) the effect holds for repeatCount updates.
		// repeatsLeft -1 then loops forever. Otherwise each such pass uses one repeat, and the
		// effect removes itself at zero.
		if (findEffect(effectId).timeline == null || frameIndex >= findEffect(effectId).timeline.length - 1) {
			// A repeatCount of -1 takes the effect out of EffectManager.effects.
			if (repeatCount == -1) {
				EffectManager.effects.removeElement(this);
			}
			if (repeatsLeft == -1) {
				repeatCounter++;
				if (repeatCounter == repeatCount) {
					repeatCounter = 0;
					frameIndex = 0;
					if (repeatCount > 1) {
						// transform is passed to drawFrame as trans, which draws only for 0 (as
						// stored) or 1 (mirrored).
						transform = MathUtils.randomRange(0, 2);
					}
				}
			} else { 
				// With the constructor's values of 1 and 1, the first time the last frame is
				// reached the counter hits 1, repeatsLeft drops to 0 and the effect is removed, so
				// it plays once.
				repeatCounter++;
				if (repeatCounter == repeatCount) {
					
					repeatCounter = 0;
					repeatsLeft--;
					frameIndex = 0;
					if (repeatsLeft == 0) {
						EffectManager.effects.removeElement(this);  
						return;
					}
				}
			}
		}else {
			active = true;
		}  
	}
	
}
