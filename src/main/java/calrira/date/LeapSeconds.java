package calrira.date;

import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.Real;

/**
 * The difference TAI - UTC in seconds, from the published table of leap
 * seconds.  From 1961 to 1972 UTC drifted against TAI by a published linear
 * formula; since 1972 the difference is a whole number of seconds that grows
 * by one at each leap second.  Before 1961 the difference is taken as zero.
 */
public class LeapSeconds {

    /** Julian days (at 0h UTC) from which each 1961-1971 formula applies. */
    private static final double[] driftStart = {
        2437300.5, 2437512.5, 2437665.5, 2438334.5, 2438395.5, 2438486.5, 2438639.5,
        2438761.5, 2438820.5, 2438942.5, 2439004.5, 2439126.5, 2439887.5 };

    /** TAI - UTC = offset + (MJD - base) * rate seconds, for each driftStart. */
    private static final double[] driftOffset = {
        1.4228180, 1.3728180, 1.8458580, 1.9458580, 3.2401300, 3.3401300, 3.4401300,
        3.5401300, 3.6401300, 3.7401300, 3.8401300, 4.3131700, 4.2131700 };
    private static final double[] driftBase = {
        37300, 37300, 37665, 37665, 38761, 38761, 38761,
        38761, 38761, 38761, 38761, 39126, 39126 };
    private static final double[] driftRate = {
        0.001296, 0.001296, 0.0011232, 0.0011232, 0.001296, 0.001296, 0.001296,
        0.001296, 0.001296, 0.001296, 0.001296, 0.002592, 0.002592 };

    /** Julian days (at 0h UTC) from which TAI - UTC is 10, 11, 12 ... seconds. */
    private static final double[] leapStart = {
        2441317.5, 2441499.5, 2441683.5, 2442048.5, 2442413.5, 2442778.5, 2443144.5,
        2443509.5, 2443874.5, 2444239.5, 2444786.5, 2445151.5, 2445516.5, 2446247.5,
        2447161.5, 2447892.5, 2448257.5, 2448804.5, 2449169.5, 2449534.5, 2450083.5,
        2450630.5, 2451179.5, 2453736.5, 2454832.5, 2456109.5, 2457204.5, 2457754.5 };

    /** Julian day of MJD 0. */
    private static final double MJD_EPOCH = 2400000.5;

    /**
     * Returns TAI - UTC in seconds at the given Julian day: exact from 1972
     * on, a floating-point value from the 1961-1971 formulae.
     */
    public static Real getTAIMinusUTC(Real julianDay) {
        // Compared against the tables as a double.
        final double jd = julianDay.toDouble();

        // Newest first, so the first match is the latest step at or before jd; entry i means 10 +
        // i seconds, the last entry 37.
        for (int i = leapStart.length - 1; i >= 0; i--) {
            if (jd >= leapStart[i]) {
                return ConstantReal.valueOf(10 + i);
            }
        }

        // Searched only after the leap table, since the last drift entry would match every later
        // date too.
        for (int i = driftStart.length - 1; i >= 0; i--) {
            if (jd >= driftStart[i]) {
                // MJD = jd - 2400000.5; at jd 2437300.5, MJD 37300 gives 1.422818 seconds.
                return new DoubleReal(driftOffset[i] + (jd - MJD_EPOCH - driftBase[i]) * driftRate[i]);
            }
        }

        // Before the first drift date, exactly zero.
        return ConstantReal.ZERO;
    }
}
