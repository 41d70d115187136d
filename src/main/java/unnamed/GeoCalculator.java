/*
 * Precomputes, per instance, the normalised WMM2010 coefficients, their yearly rates and the
 * recursion factors, and exposes the working variables of a field evaluation as public mutable
 * fields. The constructor loads each table row into the shared 13 by 13 arrays. It then runs
 * through degrees 1 to 12 and orders 0 to n, building the Schmidt factors in legendre and scaling
 * main and secular coefficients by them. Every other field starts at zero or at the last-input
 * sentinels and is not set by the constructor.
 */
package unnamed;

/**
 * The state of the geomagnetic field model that {@link HeadingFilter#onLocation} evaluates for the
 * magnetic declination: a port of NOAA's geomag routine with the World Magnetic Model 2010
 * coefficients (public domain). The constructor converts the Schmidt semi-normalised Gauss
 * coefficients to unnormalised ones and sets the recursion factors; the g coefficients are held
 * at [m][n] and the h coefficients at [n][m-1].
 */
public final class GeoCalculator {

   /** WMM2010 rows: degree n, order m, g, h (nT) and their secular change dg, dh (nT/year). */
   private static final double[][] WMM2010 = {
         {1, 0, -29496.6, 0.0, 11.6, 0.0},
         {1, 1, -1586.3, 4944.4, 16.5, -25.9},
         {2, 0, -2396.6, 0.0, -12.1, 0.0},
         {2, 1, 3026.1, -2707.7, -4.4, -22.5},
         {2, 2, 1668.6, -576.1, 1.9, -11.8},
         {3, 0, 1340.1, 0.0, 0.4, 0.0},
         {3, 1, -2326.2, -160.2, -4.1, 7.3},
         {3, 2, 1231.9, 251.9, -2.9, -3.9},
         {3, 3, 634.0, -536.6, -7.7, -2.6},
         {4, 0, 912.6, 0.0, -1.8, 0.0},
         {4, 1, 808.9, 286.4, 2.3, 1.1},
         {4, 2, 166.7, -211.2, -8.7, 2.7},
         {4, 3, -357.1, 164.3, 4.6, 3.9},
         {4, 4, 89.4, -309.1, -2.1, -0.8},
         {5, 0, -230.9, 0.0, -1.0, 0.0},
         {5, 1, 357.2, 44.6, 0.6, 0.4},
         {5, 2, 200.3, 188.9, -1.8, 1.8},
         {5, 3, -141.1, -118.2, -1.0, 1.2},
         {5, 4, -163.0, 0.0, 0.9, 4.0},
         {5, 5, -7.8, 100.9, 1.0, -0.6},
         {6, 0, 72.8, 0.0, -0.2, 0.0},
         {6, 1, 68.6, -20.8, -0.2, -0.2},
         {6, 2, 76.0, 44.1, -0.1, -2.1},
         {6, 3, -141.4, 61.5, 2.0, -0.4},
         {6, 4, -22.8, -66.3, -1.7, -0.6},
         {6, 5, 13.2, 3.1, -0.3, 0.5},
         {6, 6, -77.9, 55.0, 1.7, 0.9},
         {7, 0, 80.5, 0.0, 0.1, 0.0},
         {7, 1, -75.1, -57.9, -0.1, 0.7},
         {7, 2, -4.7, -21.1, -0.6, 0.3},
         {7, 3, 45.3, 6.5, 1.3, -0.1},
         {7, 4, 13.9, 24.9, 0.4, -0.1},
         {7, 5, 10.4, 7.0, 0.3, -0.8},
         {7, 6, 1.7, -27.7, -0.7, -0.3},
         {7, 7, 4.9, -3.3, 0.6, 0.3},
         {8, 0, 24.4, 0.0, -0.1, 0.0},
         {8, 1, 8.1, 11.0, 0.1, -0.1},
         {8, 2, -14.5, -20.0, -0.6, 0.2},
         {8, 3, -5.6, 11.9, 0.2, 0.4},
         {8, 4, -19.3, -17.4, -0.2, 0.4},
         {8, 5, 11.5, 16.7, 0.3, 0.1},
         {8, 6, 10.9, 7.0, 0.3, -0.1},
         {8, 7, -14.1, -10.8, -0.6, 0.4},
         {8, 8, -3.7, 1.7, 0.2, 0.3},
         {9, 0, 5.4, 0.0, 0.0, 0.0},
         {9, 1, 9.4, -20.5, -0.1, 0.0},
         {9, 2, 3.4, 11.5, 0.0, -0.2},
         {9, 3, -5.2, 12.8, 0.3, 0.0},
         {9, 4, 3.1, -7.2, -0.4, -0.1},
         {9, 5, -12.4, -7.4, -0.3, 0.1},
         {9, 6, -0.7, 8.0, 0.1, 0.0},
         {9, 7, 8.4, 2.1, -0.1, -0.2},
         {9, 8, -8.5, -6.1, -0.4, 0.3},
         {9, 9, -10.1, 7.0, -0.2, 0.2},
         {10, 0, -2.0, 0.0, 0.0, 0.0},
         {10, 1, -6.3, 2.8, 0.0, 0.1},
         {10, 2, 0.9, -0.1, -0.1, -0.1},
         {10, 3, -1.1, 4.7, 0.2, 0.0},
         {10, 4, -0.2, 4.4, 0.0, -0.1},
         {10, 5, 2.5, -7.2, -0.1, -0.1},
         {10, 6, -0.3, -1.0, -0.2, 0.0},
         {10, 7, 2.2, -3.9, 0.0, -0.1},
         {10, 8, 3.1, -2.0, -0.1, -0.2},
         {10, 9, -1.0, -2.0, -0.2, 0.0},
         {10, 10, -2.8, -8.3, -0.2, -0.1},
         {11, 0, 3.0, 0.0, 0.0, 0.0},
         {11, 1, -1.5, 0.2, 0.0, 0.0},
         {11, 2, -2.1, 1.7, 0.0, 0.1},
         {11, 3, 1.7, -0.6, 0.1, 0.0},
         {11, 4, -0.5, -1.8, 0.0, 0.1},
         {11, 5, 0.5, 0.9, 0.0, 0.0},
         {11, 6, -0.8, -0.4, 0.0, 0.1},
         {11, 7, 0.4, -2.5, 0.0, 0.0},
         {11, 8, 1.8, -1.3, 0.0, -0.1},
         {11, 9, 0.1, -2.1, 0.0, -0.1},
         {11, 10, 0.7, -1.9, -0.1, 0.0},
         {11, 11, 3.8, -1.8, 0.0, -0.1},
         {12, 0, -2.2, 0.0, 0.0, 0.0},
         {12, 1, -0.2, -0.9, 0.0, 0.0},
         {12, 2, 0.3, 0.3, 0.1, 0.0},
         {12, 3, 1.0, 2.1, 0.1, 0.0},
         {12, 4, -0.6, -2.5, -0.1, 0.0},
         {12, 5, 0.9, 0.5, 0.0, 0.0},
         {12, 6, -0.1, 0.6, 0.0, 0.1},
         {12, 7, 0.5, 0.0, 0.0, 0.0},
         {12, 8, -0.4, 0.1, 0.0, 0.0},
         {12, 9, -0.4, 0.3, 0.0, 0.0},
         {12, 10, 0.2, -0.9, 0.0, 0.0},
         {12, 11, -0.8, -0.2, -0.1, 0.0},
         {12, 12, 0.0, 0.9, 0.1, 0.0}
   };

   /**
    * Year the main coefficients refer to; the table's dg and dh are changes per year from it.
    */
   public final double epoch = 2010.0;
   /**
    * Matches the highest n in the table; arrays are sized maxDegree + 1 = 13 per index, and 13 ×
    * 13 = 169 for legendre.
    */
   public final int maxDegree = 12;
   /** Mean radius of the model, km. */
   public final double referenceRadius = 6371.2;
   // WGS84 ellipsoid, km
   public final double semiMajorSquared = 6378.137 * 6378.137;
   public final double semiMinorSquared = 6356.7523142 * 6356.7523142;
   /**
    * Derived fields must stay declared after the squares they use, since field initialisers run
    * top to bottom.
    */
   public final double axisSquaredDifference = semiMajorSquared - semiMinorSquared;
   public final double semiMajorFourth = semiMajorSquared * semiMajorSquared;
   public final double axisFourthDifference = semiMajorFourth - semiMinorSquared * semiMinorSquared;

   /**
    * Holds g at [m][n] (row ≤ column) and h at [n][m-1] (row > column), so the two never share a
    * cell; n = 2, m = 1 puts g at [1][2] and h at [2][0].
    */
   public final double[][] mainCoefficients = new double[13][13];
   /**
    * Same layout as mainCoefficients, with the yearly changes.
    */
   public final double[][] secularCoefficients = new double[13][13];
   public final double[][] timeAdjustedCoefficients = new double[13][13];
   /**
    * Indexed [m][n]; both entries of degree 1 are 0 after the constructor.
    */
   public final double[][] recursionFactors = new double[13][13];
   public final double[][] legendreDerivative = new double[13][13];
   /** The Legendre functions at [n + m*13], starting as the normalisation factors. */
   public final double[] legendre = new double[169];
   public final double[] polarLegendre = new double[13];
   public final double[] orderFactors = new double[13];
   public final double[] degreeFactors = new double[13];
   public final double[] sinMultiLongitude = new double[13];
   public final double[] cosMultiLongitude = new double[13];

   /**
    * None of these are assigned by the constructor; pi and degToRad are 0 until set.
    */
   public double latitude, longitude, altitude, time, timeDelta, pi, degToRad;
   public double latitudeRad, longitudeRad, sinLatitude, cosLatitude, sinLongitude, cosLongitude;
   public double sinLatitudeSquared, cosLatitudeSquared;
   public double radiusTerm, altitudeRadiusTerm, radiusRatioTerm, cosTheta, sinTheta, radiusSquared, radius;
   public double ellipsoidTerm, cosRotation, sinRotation, radiusRatio, radiusRatioPower;
   public double legendreTerm, polarLegendreTerm, cosTerm, sinTerm;
   public double thetaComponent, phiComponent, polarPhiComponent, radialComponent;
   public double northComponent, eastComponent, downComponent, horizontalIntensity, declination;
   public int degreeIndex, orderIndex, orderStep, orderCount;
   /** The inputs of the last evaluation; the sentinels force the first one to compute all terms. */
   public double lastTime = -1000.0, lastAltitude = -1000.0, lastLatitude = -1000.0, lastLongitude = -1000.0;

   public GeoCalculator() {
      // Each row fills g and dg, and for m > 0 also h and dh, in raw nT before the scaling below.
      for (double[] row : WMM2010) {
         int n = (int) row[0];
         int m = (int) row[1];
         mainCoefficients[m][n] = row[2];
         secularCoefficients[m][n] = row[4];
         // Zonal rows (m = 0) carry h = 0 and have no m - 1 column.
         if (m != 0) {
            mainCoefficients[n][m - 1] = row[3];
            secularCoefficients[n][m - 1] = row[5];
         }
      }
      // Index 0 holds the sine and cosine of zero.
      sinMultiLongitude[0] = 0.0;
      cosMultiLongitude[0] = 1.0;
      // Seeds the factor chain: the n = 0, m = 0 factor is 1.
      legendre[0] = 1.0;
      polarLegendre[0] = 1.0;
      legendreDerivative[0][0] = 0.0;
      orderFactors[0] = 0.0;
      for (int n = 1; n <= maxDegree; n++) {
         // The m = 0 factors grow by (2n - 1)/n: legendre[1] = 1, legendre[2] = 1.5, legendre[3] =
         // 2.5.
         legendre[n] = legendre[n - 1] * (2 * n - 1) / n;
         // The doubled factor applies only to m = 1; after it j drops to 1 for the higher orders.
         int j = 2;
         for (int m = 0; m <= n; m++) {
            // The cast applies to the numerator, so the division is floating point: n = 2, m = 0
            // gives 1/3, and n = 1 gives 0/(-1) for m = 0 and 1 for m = 1.
            recursionFactors[m][n] = (double) ((n - 1) * (n - 1) - m * m) / ((2 * n - 1) * (2 * n - 3));
            if (m > 0) {
               // Each order steps from the one before: n = 2, m = 1 gives 2·2/3, so legendre[15] =
               // 1.5·√(4/3) ≈ 1.732; m = 2 gives 1/4, so legendre[28] ≈ 0.866.
               double factor = (double) ((n - m + 1) * j) / (n + m);
               legendre[n + m * 13] = legendre[n + (m - 1) * 13] * Math.sqrt(factor);
               j = 1;
               // Scales h and dh of the same (n, m) by the same factor as g, on the lower
               // triangle.
               mainCoefficients[n][m - 1] *= legendre[n + m * 13];
               secularCoefficients[n][m - 1] *= legendre[n + m * 13];
            }
            // For m = 0 the factor is legendre[n] itself; every g and dg is scaled exactly once
            // here.
            mainCoefficients[m][n] *= legendre[n + m * 13];
            secularCoefficients[m][n] *= legendre[n + m * 13];
         }
         // Index 0 of degreeFactors is never set and stays 0.
         degreeFactors[n] = n + 1;
         orderFactors[n] = n;
      }
      // Overrides the 1 that the formula gave for n = m = 1, so all of degree 1 holds 0.
      recursionFactors[1][1] = 0.0;
   }
}
