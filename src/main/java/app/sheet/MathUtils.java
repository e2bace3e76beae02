/*
 * Static numeric helpers: thin wrappers over java.lang.Math, a rounding rule, a shared random
 * source, six zero-returning methods, and Bessel functions of the first and second kind. The
 * order-0 and order-1 Bessel functions evaluate polynomial fits split at 3. The order-n functions
 * build on them through the three-term recurrence: upward for Y, and for J when abs(x) exceeds n;
 * otherwise downward, with normalisation. The only state is the Random created in the static
 * initialiser.
 */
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
      // Casting back to char cannot overflow, since the result is one of the two char arguments.
      return (char)Math.min(first, second);
   }

   public static char maxChar(char first, char second) {
      return (char)Math.max(first, second);
   }

   public static int minInt(int first, int second) {
      return Math.min(first, second);
   }

   /**
    * Caps first at second, then floors the result at 0: (5, 3) gives 3 and (-2, 4) gives 0, and
    * any negative second gives 0.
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
    * Rounds halves away from zero: 2.5 gives 3.0, and -2.5 gives ceil(-3.0) = -3.0, whereas
    * Math.round(-2.5) gives -2.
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
    * Java's % keeps the sign of the dividend, so mod(-7, 3) is -1; a zero divisor gives NaN.
    */
   public static double mod(double dividend, double divisor) {
      return dividend % divisor;
   }

   /**
    * Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, since its positive value does not fit
    * in an int.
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

   public static int nextRandomInt() {
      // Clearing the sign bit maps every nextInt result into 0 to Integer.MAX_VALUE.
      return random.nextInt() & Integer.MAX_VALUE;
   }

   /**
    * Each of zeroB to zeroG takes no input and returns 0.0.
    */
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
    * Bessel function of the first kind, order 0. The polynomial fit is split at |x| = 3; J0 is
    * even, so it is computed on |x|.
    */
   public static double besselJ0(double x) {
      double result;
      double absX = Math.abs(x);
      if (absX <= 3.0) {
         // Using x rather than absX changes nothing here, because only t squared enters the
         // polynomial.
         double t = x / 3.0;
         double y = t * t;
         result = 1.0 + y * (-2.2499997 + y * (1.2656208 + y * (-0.3163866
               + y * (0.0444479 + y * (-0.0039444 + y * 0.00021)))));
      } else {
         // For abs(x) above 3, t lies in (0, 1). The result is an amplitude f0 times the cosine of
         // a phase theta0, divided by sqrt(abs(x)).
         double t = 3.0 / absX;
         double f0 = 0.79788456 + t * (-0.00000077 + t * (-0.0055274 + t * (-0.00009512
               + t * (0.00137237 + t * (-0.00072805 + t * 0.00014476)))));
         double theta0 = absX - 0.78539816 + t * (-0.04166397 + t * (-0.00003954 + t * (0.00262573
               + t * (-0.00054125 + t * (-0.00029333 + t * 0.00013558)))));
         result = f0 * Math.cos(theta0) / Math.sqrt(absX);
      }
      return result;
   }

   /**
    * Bessel function of the first kind, order 1. J1 is odd: it is computed on |x| and the sign
    * of x is restored at the end.
    */
   public static double besselJ1(double x) {
      double result;
      double absX = Math.abs(x);
      if (absX <= 3.0) {
         double t = x / 3.0;
         double y = t * t;
         // Multiplying by absX rather than x gives the value for abs(x); the sign is applied on
         // return.
         result = absX * (0.5 + y * (-0.56249985 + y * (0.21093573 + y * (-0.03954289
               + y * (0.00443319 + y * (-0.00031761 + y * 0.00001109))))));
      } else {
         double t = 3.0 / absX;
         double f1 = 0.79788456 + t * (0.00000156 + t * (0.01659667 + t * (0.00017105
               + t * (-0.00249511 + t * (0.00113653 + t * -0.00020033)))));
         double theta1 = absX - 2.35619449 + t * (0.12499612 + t * (0.0000565 + t * (-0.00637879
               + t * (0.00074348 + t * (0.00079824 + t * -0.00029166)))));
         result = f1 * Math.cos(theta1) / Math.sqrt(absX);
      }
      return (x < 0.0) ? -result : result;
   }

   /**
    * Bessel function of the first kind, order n >= 0. Above |x| = n the upward recurrence is
    * stable; below it the values are built downward from a high order and normalised with
    * J0 + 2 (J2 + J4 + ...) = 1.
    */
   public static double besselJn(int n, double x) {
      double result;
      double absX = Math.abs(x);
      if (n == 0) {
         return besselJ0(x);
      }
      if (n == 1) {
         return besselJ1(x);
      }
      // For n of 2 or more, J(n)(0) is 0; returning early also avoids dividing by absX in either
      // recurrence.
      if (absX == 0.0) {
         return 0.0;
      }
      if (absX > n) {
         // J(k+1) = (2k/x) J(k) - J(k-1)
         double prev = besselJ0(absX);
         double cur = besselJ1(absX);
         for (int k = 1; k < n; k++) {
            // For n = 3 and x = 5, k = 1 gives J2 = 0.4 J1 - J0 and k = 2 gives J3 = 0.8 J2 - J1,
            // so cur ends at J3.
            double next = (2.0 * k / absX) * cur - prev;
            prev = cur;
            cur = next;
         }
         result = cur;
      } else {
         // An even start index keeps the normalising sum over the even orders.
         int start = 2 * ((n + (int) Math.sqrt(40.0 * n)) / 2);
         // The recurrence starts from an arbitrary 1 at order start with 0 above it. For n = 2,
         // sqrt(80) truncates to 8, so start = 2 * (10 / 2) = 10.
         double next = 0.0;
         double cur = 1.0;
         double sum = 0.0;
         boolean even = false;
         result = 0.0;
         for (int k = start; k > 0; k--) {
            // Each step turns J(k+1) in next and J(k) in cur into J(k-1), so at k = 1 cur ends at
            // J0.
            double prev = (2.0 * k / absX) * cur - next;
            next = cur;
            cur = prev;
            // Rescaling every tracked value by the same factor keeps them in double range without
            // changing the ratio of result to sum.
            if (Math.abs(cur) > 1.0E10) {
               cur *= 1.0E-10;
               next *= 1.0E-10;
               result *= 1.0E-10;
               sum *= 1.0E-10;
            }
            // Because start is even, the flag is set exactly when k is odd, so the cur = J(k-1)
            // added is of even order, including J0 at k = 1.
            if (even) {
               sum += cur;
            }
            even = !even;
            if (k == n) {
               // After the step, next holds the unnormalised J(n).
               result = next;
            }
         }
         // cur ends as the unnormalised J0.
         sum = 2.0 * sum - cur;
         // Dividing by the unnormalised J0 + 2 (J2 + J4 + ...) rescales the result so that this
         // sum would equal 1.
         result /= sum;
      }
      // J(n)(-x) = (-1)^n J(n)(x).
      return (x < 0.0 && (n & 1) == 1) ? -result : result;
   }

   /**
    * Bessel function of the second kind, order 0, for x > 0.
    */
   public static double besselY0(double x) {
      double result;
      // The small-argument fit adds (2/pi) ln(x/2) J0(x) to a polynomial in (x/3)^2. Through the
      // logarithm, x = 0 gives negative infinity and a negative x gives NaN.
      if (x <= 3.0) {
         double t = x / 3.0;
         double y = t * t;
         result = (2.0 / Math.PI) * Math.log(x / 2.0) * besselJ0(x) + 0.36746691 + y * (0.60559366
               + y * (-0.74350384 + y * (0.25300117 + y * (-0.04261214 + y * (0.00427916
               + y * -0.00024846)))));
      } else {
         double t = 3.0 / x;
         double f0 = 0.79788456 + t * (-0.00000077 + t * (-0.0055274 + t * (-0.00009512
               + t * (0.00137237 + t * (-0.00072805 + t * 0.00014476)))));
         double theta0 = x - 0.78539816 + t * (-0.04166397 + t * (-0.00003954 + t * (0.00262573
               + t * (-0.00054125 + t * (-0.00029333 + t * 0.00013558)))));
         // Uses the same amplitude and phase fit as besselJ0, with the sine where J0 takes the
         // cosine.
         result = f0 * Math.sin(theta0) / Math.sqrt(x);
      }
      return result;
   }

   /**
    * Bessel function of the second kind, order 1, for x > 0.
    */
   public static double besselY1(double x) {
      double result;
      if (x <= 3.0) {
         double t = x / 3.0;
         double y = t * t;
         // The fit gives x Y1(x).
         result = ((2.0 / Math.PI) * x * Math.log(x / 2.0) * besselJ1(x) - 0.6366198 + y * (0.2212091
               + y * (2.1682709 + y * (-1.3164827 + y * (0.3123951 + y * (-0.0400976
               + y * 0.0027873)))))) / x;
      } else {
         double t = 3.0 / x;
         double f1 = 0.79788456 + t * (0.00000156 + t * (0.01659667 + t * (0.00017105
               + t * (-0.00249511 + t * (0.00113653 + t * -0.00020033)))));
         double theta1 = x - 2.35619449 + t * (0.12499612 + t * (0.0000565 + t * (-0.00637879
               + t * (0.00074348 + t * (0.00079824 + t * -0.00029166)))));
         // Uses the same amplitude and phase fit as besselJ1, with the sine where J1 takes the
         // cosine.
         result = f1 * Math.sin(theta1) / Math.sqrt(x);
      }
      return result;
   }

   /**
    * Bessel function of the second kind, order n >= 0, for x > 0, by the upward recurrence
    * Y(k+1) = (2k/x) Y(k) - Y(k-1), which is stable for every x.
    */
   public static double besselYn(int n, double x) {
      if (n == 0) {
         return besselY0(x);
      }
      double prev = besselY0(x);
      double cur = besselY1(x);
      // For n = 1 the loop does not run and Y1 is returned; for n = 2, one step gives Y2 = (2/x)
      // Y1 - Y0.
      for (int k = 1; k < n; k++) {
         double next = (2.0 * k / x) * cur - prev;
         prev = cur;
         cur = next;
      }
      return cur;
   }

   /**
    * Shared by every nextRandomInt call; created once, with no fixed seed.
    */
   private static Random random;

   static {
      random = new Random();
   }
}
