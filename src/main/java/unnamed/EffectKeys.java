package unnamed;

/**
 * Holds the shared effectName list, created once when the class loads.
 */
public abstract class EffectKeys {
   
    public static PointList effectName;
   
    public EffectKeys() {
	}
  
	static {
			effectName = new PointList("vEffeft2");
		 new PointList("vRemoveEff2"); 
		new PointList("vEff2Out");
		 new PointList("vAnitmeeff");
	}
	
}
