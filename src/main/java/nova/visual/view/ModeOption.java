package nova.visual.view;

public enum ModeOption {
    AUTO("Auto"), SELF("Self");
    
   private String label;

   /**
    * toString returns this label, so combo boxes show "Auto" or "Self".
    */
   ModeOption(String label) {
      this.label = label;
   }
   
   /**
    * Display this enum as a label, rather than a programming name.
    */
   @Override
   public String toString()  {
       return label;
   }
}
