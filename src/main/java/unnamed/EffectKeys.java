package unnamed;

/**
 * Holds the shared effectName list, created once when the class loads.
 */
public abstract class EffectKeys {
   
    public static ItemList effectName;
   
    public EffectKeys() {
	}
  
	static {
			effectName = new ItemList("vEffeft2");
		 new ItemList("vRemoveEff2"); 
		new ItemList("vEff2Out");
		 new ItemList("vAnitmeeff");
	}
	
}
