package app.sheet;

import java.util.Random;

public final class MathUtils extends RefCountedObject {
   public static float minFloat(float first, float second) {
      return Math.min(first, second);
   }

   public static float maxFloat(float first, float second) {
      return Math.max(first, second);
   }

   public static double minDouble(double first, double second) {
      return Math.min(first, second);
   }

   public static double maxDouble(double first, double second) {
      return Math.max(first, second);
   }

   public static char minChar(char first, char second) {
      // The cast cannot lose data because the result is always one of the two chars.
      return (char)Math.min(first, second);
   }

   public static char maxChar(char first, char second) {
      return (char)Math.max(first, second);
   }

   public static int minInt(int first, int second) {
      return Math.min(first, second);
   }

   /**
    * The smaller value, floored at 0. For example, (5, 3) gives 3 and (-2, 4) gives 0.
    */
   public static int clampNonNegative(int first, int second) {
      return Math.max(0, Math.min(first, second));
   }

   public static int maxInt(int first, int second) {
      return Math.max(first, second);
   }

   public static double sqrt(double value) {
      return Math.sqrt(value);
   }

   public static double exp(double value) {
      return Math.exp(value);
   }

   public static double ceil(double value) {
      return Math.ceil(value);
   }

   public static double floor(double value) {
      return Math.floor(value);
   }

   public static double pow(double base, double exponent) {
      return Math.pow(base, exponent);
   }

   /**
    * Halves round away from zero, unlike Math.round: 2.5 gives 3.0 and -2.5 gives -3.0. The result
    * stays a double.
    */
   public static double round(double value) {
      double rounded;
      if (value < 0.0D) {
         rounded = Math.ceil(value - 0.5D);
      } else {
         rounded = Math.floor(value + 0.5D);
      }

      return rounded;
   }

   public static double sin(double value) {
      return Math.sin(value);
   }

   public static double cos(double value) {
      return Math.cos(value);
   }

   public static double tan(double value) {
      return Math.tan(value);
   }

   public static double asin(double value) {
      return Math.asin(value);
   }

   public static double acos(double value) {
      return Math.acos(value);
   }

   public static double atan(double value) {
      return Math.atan(value);
   }

   public static double atan2(double y, double x) {
      return Math.atan2(y, x);
   }

   public static double sinh(double value) {
      return Math.sinh(value);
   }

   public static double cosh(double value) {
      return Math.cosh(value);
   }

   public static double tanh(double value) {
      return Math.tanh(value);
   }

   /**
    * Java's % takes the sign of the dividend: -7 % 3 is -1, and 7 % -3 is 1.
    */
   public static double mod(double dividend, double divisor) {
      return dividend % divisor;
   }

   /**
    * Math.abs(Integer.MIN_VALUE) overflows and stays negative.
    */
   public static int abs(int value) {
      return Math.abs(value);
   }

   public static double absDouble(double value) {
      return Math.abs(value);
   }

   public static double log(double value) {
      return Math.log(value);
   }

   public static double log10(double value) {
      return Math.log10(value);
   }

   /**
    * Masking the sign bit keeps the result in 0..Integer.MAX_VALUE. For example, -1 becomes
    * Integer.MAX_VALUE.
    */
   public static int nextRandomInt() {
      return random.nextInt() & Integer.MAX_VALUE;
   }

   public static double zeroB() {
      return 0.0D;
   }

   public static double zeroC() {
      return 0.0D;
   }

   public static double zeroD() {
      return 0.0D;
   }

   public static double zeroE() {
      return 0.0D;
   }

   public static double zeroF() {
      return 0.0D;
   }

   public static double zeroG() {
      return 0.0D;
   }

   public static boolean isNaN(double value) {
      return Double.isNaN(value);
   }

   /**
    * A single Random is shared by every caller of nextRandomInt.
    */
   private static Random random;

   static {
      random = new Random();
   }
}
