package com.eltefen.codebhak.selector;

// Defines an enumeration type that represents valid TextView sizes
//    - each enum constant is treated as an object of the enum type;
//      it has a label and a pixel size
//    - provides a static method to return the pixel size of a given label
enum TextSize {
   SMALL ("Small", 14),
   MEDIUM ("Medium", 18),
   LARGE ("Large", 22);

   private final String label;
   private final float pixelSize;

   TextSize(String label, float pixelSize) {
      this.label = label;
      this.pixelSize = pixelSize;
   }

   /**
    * Looks a label up by exact, case-sensitive match. An unknown label throws
    * IllegalArgumentException, and a null label throws NullPointerException.
    */
   public static float getScaledPixelSize(String label) {
      for (TextSize size : TextSize.values()) {
         if (label.equals(size.label)) {
            return size.pixelSize;
         }
      }

      throw new IllegalArgumentException("Invalid text size name.");
   }
}
