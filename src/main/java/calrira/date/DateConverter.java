/*
 * Converts a Julian day to a decimal year, then evaluates the polynomial for the span of years it
 * falls in, giving Delta T in seconds. The Real overload only converts its argument to double and
 * delegates, so both overloads give the same result.
 */
package calrira.date;

import calrira.core.Real;

/**
 * Computes Delta T = TT - UT, the difference between dynamical (terrestrial)
 * time and universal time, in seconds, from the piecewise polynomials
 * published by Espenak and Meeus.
 */
public class DateConverter {

    /** Julian day of 2000 January 1.5 (J2000.0). */
    private static final double J2000 = 2451545.0;

    /**
     * Returns Delta T in seconds at the given Julian day.
     */
    public static double deltaT(Real julianDay) {
        return deltaT(julianDay.toDouble());
    }

    /**
     * Returns Delta T in seconds at the given Julian day.
     */
    public static double deltaT(double julianDay) {
        // Each 365.25 days after J2000 adds one year. For example, Julian day 2455197.5 gives y =
        // 2010.0, which falls in the 2005 to 2050 branch: t = 10, so the result is 62.92 + 10 *
        // (0.32217 + 10 * 0.005589) = 66.7006 s.
        final double y = 2000.0 + (julianDay - J2000) / 365.25;
        double t;

        // This test comes first so that every later branch only sees years from -500 to before
        // 2150. Outside that span, one parabola in centuries from 1820 is used.
        if (y < -500 || y >= 2150) {
            t = (y - 1820) / 100;
            return -20 + 32 * t * t;
        } else if (y < 500) {
            t = y / 100;
            return 10583.6 + t * (-1014.41 + t * (33.78311 + t * (-5.952053
                + t * (-0.1798452 + t * (0.022174192 + t * 0.0090316521)))));
        } else if (y < 1600) {
            t = (y - 1000) / 100;
            return 1574.2 + t * (-556.01 + t * (71.23472 + t * (0.319781
                + t * (-0.8503463 + t * (-0.005050998 + t * 0.0083572073)))));
        } else if (y < 1700) {
            t = y - 1600;
            return 120 + t * (-0.9808 + t * (-0.01532 + t / 7129));
        } else if (y < 1800) {
            t = y - 1700;
            return 8.83 + t * (0.1603 + t * (-0.0059285 + t * (0.00013336 - t / 1174000)));
        } else if (y < 1860) {
            t = y - 1800;
            return 13.72 + t * (-0.332447 + t * (0.0068612 + t * (0.0041116 + t * (-0.00037436
                + t * (0.0000121272 + t * (-0.0000001699 + t * 0.000000000875))))));
        } else if (y < 1900) {
            t = y - 1860;
            return 7.62 + t * (0.5737 + t * (-0.251754 + t * (0.01680668
                + t * (-0.0004473624 + t / 233174))));
        } else if (y < 1920) {
            t = y - 1900;
            return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966 - t * 0.000197)));
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + t * (0.84493 + t * (-0.076100 + t * 0.0020936));
        } else if (y < 1961) {
            // This polynomial is centred on 1950 rather than on 1941, where the span starts, so t
            // is negative before 1950.
            t = y - 1950;
            return 29.07 + t * (0.407 + t * (-1.0 / 233 + t / 2547));
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + t * (1.067 + t * (-1.0 / 260 - t / 718));
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275
                + t * (0.000651814 + t * 0.00002373599))));
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + t * (0.32217 + t * 0.005589);
        } else {
            // The correction term falls to zero at y = 2150, so this branch meets the outer
            // parabola there without a jump.
            t = (y - 1820) / 100;
            return -20 + 32 * t * t - 0.5628 * (2150 - y);
        }
    }
}
