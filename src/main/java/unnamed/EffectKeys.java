package unnamed;

/**
 * Holds the shared textBubbles list, created once when the class loads.
 */
public abstract class EffectKeys {
   
    public static ItemList textBubbles;
   
    public EffectKeys() {
	}
  
	static {
			textBubbles = new ItemList("vEffeft2");
		 new ItemList("vRemoveEff2"); 
		new ItemList("vEff2Out");
		 new ItemList("vAnitmeeff");
	}
	
}
