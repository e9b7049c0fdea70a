package calrira.function;

import calrira.core.BigConstants;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;

import java.math.BigInteger;
import java.util.BitSet;
import java.util.Enumeration;

/**
 * Factors integers and tests primality. Ints go through a shared sieve of primes below 46341, and
 * larger values go through BigInteger trial division, rho-style splitting and Miller-Rabin. The
 * sieve and the mod-210 wheel tables are static, built lazily, and shared across threads.
 */
public class Factorizer {
    // Miller-Rabin witness sets for int values.
    private static final int[] witnessesSmall  = {31, 73};                        // used for n < 9,080,191
    private static final int[] witnessesMedium = {2, 7, 61};                       // used for larger int n
    private static final BigInteger limitSmall  = new BigInteger("2152302898747");    // bases 2..11 used below this
    private static final BigInteger[] basesSmall = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN};
    private static final BigInteger limitMedium = new BigInteger("3474749660383"); // bases 2..13 used below this
    private static final BigInteger[] basesMedium = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN,
        BigConstants.THIRTEEN};
    private static final BigInteger limitLarge = new BigInteger("341550071728321"); // bases 2..17 used below this
    private static final BigInteger[] basesLarge = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN,
        BigConstants.THIRTEEN, BigConstants.SEVENTEEN};
    private static final BigInteger limitHuge = new BigInteger("3825123056546413051"); // bases 2..23 used below this
    private static final BigInteger[] basesHuge = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN,
        BigConstants.THIRTEEN, BigConstants.SEVENTEEN, BigConstants.NINETEEN, BigConstants.TWENTY_THREE};
    private static final BigInteger limitVast = new BigInteger("318665857834031151167461"); // bases 2..37 used below this
    private static final BigInteger[] basesVast = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN,
        BigConstants.THIRTEEN, BigConstants.SEVENTEEN, BigConstants.NINETEEN, BigConstants.TWENTY_THREE,
        BigConstants.TWENTY_NINE, BigConstants.THIRTY_ONE, BigConstants.THIRTY_SEVEN};
    private static final BigInteger limitMax = new BigInteger("3317044064679887385961981"); // bases 2..41 used below this
    private static final BigInteger[] basesMax = {
        BigConstants.TWO, BigConstants.THREE, BigConstants.FIVE, BigConstants.SEVEN, BigConstants.ELEVEN,
        BigConstants.THIRTEEN, BigConstants.SEVENTEEN, BigConstants.NINETEEN, BigConstants.TWENTY_THREE,
        BigConstants.TWENTY_NINE, BigConstants.THIRTY_ONE, BigConstants.THIRTY_SEVEN, BigConstants.FORTY_ONE};

    /**
     * 46341 squared is 2,147,488,281, which exceeds Integer.MAX_VALUE. So the sieve primes reach
     * the square root of any positive int, which is what lets factorIntFrom leave only a prime
     * behind.
     */
    private static final int sieveLimit = 46341; // > sqrt(2^31)

    private static final BigInteger intMaxBig = BigInteger.valueOf(Integer.MAX_VALUE);

    private static int[] primes = null;
    private static BigInteger[] primeBigs = null; // pre-converted BigInteger primes
    /**
     * This is read without synchronization. initSieve sets it last, after primes and primeBigs are
     * filled.
     */
    private static boolean sieveReady = false;
    private static BitSet compositeSieve = null;

    // Wheel 2*3*5*7: residues coprime to {2,3,5,7} mod 210
    private static final int[] wheelPrimes = {2, 3, 5, 7};
    /**
     * Assigned only in initWheel. It is 210 once wheelReady is true, and every wheel array is
     * indexed by a value in [0, wheelSize).
     */
    private static int wheelSize;
    private static BigInteger wheelBig;
    private static boolean wheelReady = false;
    private static BitSet wheelBits = null; // false = not divisible by any wheel prime

    // Wheel navigation structures (built by initWheel())
    private static int wheelLimit;                  // max n safe for int + wheel addition
    private static int[] wheelSteps;                // wheelSteps[r] = gap from r to next wheel position going up
    private static BigInteger[] wheelStepsBig;
    private static int[] wheelStepsDown;            // wheelStepsDown[r] = gap from r to prev wheel position going down
    private static BigInteger[] wheelStepsDownBig;

    // --- Factorization ---

    public static ArrayExpression factorExpr(CalriraNumber num) {
        WeightedSet result = factorize(num);
        return result.toPairList();
    }

    public static ArrayExpression factorProduct(CalriraNumber num) {
        WeightedSet result = factorize(num);
        return result.expand();
    }

    /**
     * Any value that toInt rejects with a ConformalityError is factored as a BigInteger instead.
     * The int path and the BigInteger path both fill the same set.
     */
    public static WeightedSet factorize(CalriraNumber num) {
        WeightedSet set = new WeightedSet();
        try {
            int n = num.intValue();
            factorIntInto(n, set);
        } catch (ConformalityError ce) {
            BigInteger big = num.toBigInteger();
            factorBigInto(big, set);
        }
        return set;
    }

    // --- Method 1: Trial Division Only ---

    /**
     * Fully factor an int into the given set.  1 is recorded as itself,
     * primes directly, everything else by trial division.
     */
    public static void factorIntInto(int n, WeightedSet set) {
        // 1 has no prime factors, but it is still recorded so the result is never empty.
        if (n == 1) {
            set.add(ConstantReal.ONE, 1);
            return;
        }
        if (isPrime(n)) {
            set.add(CalriraNumber.ofInt(n), 1);
            return;
        }
        factorInt(n, set);
    }

    /**
     * Fully factor a BigInteger into the given set: special 2^k - 1 forms
     * first, then trial division, then the factoring methods below.
     */
    public static void factorBigInto(BigInteger n, WeightedSet set) {
        if (isBigPrime(n)) {
            set.add(CalriraNumber.ofBigInteger(n), 1);
            return;
        }
        // Factors belonging to the 2^k - 1 form are taken out first, then small primes. Only a
        // leftover that both passes leave behind reaches the rho methods.
        BigInteger remaining = trialDivideStrip(stripWheel(n, set), set);
        factorRemainder(remaining, set);
    }

    /**
     * Factor a leftover after trial division: if prime, record it;
     * if composite, factor it further.
     */
    private static void factorRemainder(BigInteger remaining, WeightedSet set) {
        // null is the trial-division signal that nothing remains to factor.
        if (remaining == null || remaining.compareTo(BigConstants.ONE) == 0) {
            return;
        }
        if (isBigPrime(remaining)) {
            set.add(CalriraNumber.ofBigInteger(remaining), 1);
            return;
        }
        factorComposite(remaining, set);
    }

    /**
     * Fully factor a composite BigInteger (already known not prime).
     * Tries rhoFactor first; if that finds nothing, the number goes to splitFactor.
     */
    private static void factorComposite(BigInteger composite, WeightedSet set) {
        BigInteger f = rhoFactor(composite, set);
        // rhoFactor returns null after it has recorded a factor and its cofactor. Only an unsplit
        // number reaches splitFactor.
        if (f == null || f.compareTo(BigConstants.ONE) == 0) {
            // already handled by rhoFactor
            return;
        }
        splitFactor(f, set);
    }

    /**
     * Factor an int by trial division starting at the first prime.
     */
    public static void factorInt(int n, WeightedSet set) {
        factorIntFrom(n, set, 0);
    }

    /**
     * Trial-divide by primes starting at the given prime array index,
     * stripping each factor completely. startIdx=1 means skip prime 2.
     */
    public static void factorIntFrom(int n, WeightedSet set, int startIdx) {
        // Trial division only needs to reach sqrt(n). For example, n = 91 gives limit 9, and 7
        // divides it.
        int limit = (int) Math.sqrt(n);

        if (!sieveReady) {
            initSieve();
        }

        int idx = startIdx;
        // The loop bound is checked before any division is done, so this first read only primes
        // the test.
        int p = primes[idx];
        int ntPrimes = primes.length;

        // Stops early when the quotient reaches 1. The bound is also rechecked after every p,
        // because limit shrinks as factors are removed.
        while (n != 1 && idx < ntPrimes && p <= limit) {
            p = primes[idx];
            if (p > limit) {
                break;
            }

            boolean found = false;
            while (n % p == 0) {
                n /= p;
                set.add(CalriraNumber.ofInt(p), 1);
                found = true;
            }

            if (found) {
                // Shrinking the bound after each division keeps the loop short. For example, for 2
                // * 10007, limit drops from 141 to 100 after the 2 is removed.
                limit = (int) Math.sqrt(n);
            }

            idx++;
        }

        // n is now either 1 (fully factored) or a prime
        if (n != 1) {
            set.add(CalriraNumber.ofInt(n), 1);
        }
    }

    // --- Method 2: Trial Division + Pollard Fallback ---

    /**
     * Trial-divide by small primes, stripping each factor completely.
     * Switches to int trial division as soon as the quotient fits in an int.
     * Returns null if fully factored, otherwise the unfactored remainder.
     */
    public static BigInteger trialDivideStrip(BigInteger remaining, WeightedSet set) {
        // Strip powers of 2 first
        int twos = remaining.getLowestSetBit();
        if (twos > 0) {
            set.add(ConstantReal.TWO, twos);
            remaining = remaining.shiftRight(twos);
        }

        // Fast int-only trial division for small quotients
        if (remaining.compareTo(intMaxBig) <= 0) {
            // The bound check above makes intValue exact here, with no wrap-around.
            int n = remaining.intValue();
            if (n == 1) {
                return null;
            }
            // Trial divide from prime 3 onward (skip 2 already done)
            factorIntFrom(n, set, 1);
            // Even a prime leftover is recorded by factorIntFrom, so the int path always finishes
            // the factorization.
            return null; // fully factored by int division
        }

        // Large quotient: use BigInteger trial division (skip 2 since already done)
        if (!sieveReady) {
            initSieve();
        }

        int ntPrimes = primes.length;
        // Index 1 is prime 3. Index 0, the prime 2, was already removed by the shift.
        for (int pi = 1; pi < ntPrimes; pi++) {
            if (remaining.compareTo(BigConstants.ONE) == 0) {
                break;
            }
            BigInteger bigP = primeBigs[pi];

            while (remaining.mod(bigP).compareTo(BigConstants.ZERO) == 0) {
                remaining = remaining.divide(bigP);
                set.add(CalriraNumber.ofBigInteger(bigP), 1);
                // Switch to int fast path the moment quotient fits
                if (remaining.compareTo(intMaxBig) <= 0) {
                    if (remaining.intValue() == 1) {
                        return null;
                    }
                    // pi is passed so the int path resumes at the same prime. That prime may still
                    // divide the quotient, and smaller primes are already gone.
                    factorIntFrom(remaining.intValue(), set, pi);
                    return null;
                }
            }
        }

        if (remaining.compareTo(BigConstants.ONE) == 0) {
            return null;
        }

        // A return here means no prime below 46341 divides the remainder.
        return remaining;
    }

    /**
     * Called when remaining has no easy small prime factors left.
     * Returns null if a factor was found and recorded, otherwise remaining.
     */
    public static BigInteger rhoFactor(BigInteger remaining, WeightedSet set) {
        RhoState state = new RhoState();
        // The step count is capped at one million. On failure the state carries the progress made,
        // which this method then discards.
        BigInteger f = rhoSteps(remaining, set, 1_000_000, state);
        if (f != null) {
            // found a factor; record it and the cofactor
            recordFactor(remaining, f, set);
        } else {
            // nothing found; hand the number back
            return remaining;
        }

        return null;
    }

    /**
     * Split a composite with Brent's rho; if no factor is found it is
     * recorded as it is.
     */
    public static void splitFactor(BigInteger f, WeightedSet set) {
        BigInteger d = brentRho(f, set);

        if (d != null) {
            // Found a non-trivial factor of f
            recordFactor(f, d, set);
        } else {
            // Could not split f further
            set.add(CalriraNumber.ofBigInteger(f), 1);
        }
    }

    /**
     * Record a non-trivial factor d of remaining: if d is prime, divide out
     * all its occurrences, otherwise factor d and the cofactor separately.
     */
    private static void recordFactor(BigInteger remaining, BigInteger d, WeightedSet set) {
        // A prime d may divide remaining more than once, so all its copies are counted together.
        // For example, remaining = 7^3 * 11 with d = 7 records 7 with count 3 and passes 11 on.
        if (isBigPrime(d)) {
            int count = 0;
            do {
                remaining = remaining.divide(d);
                count++;
            } while (remaining.mod(d).compareTo(BigConstants.ZERO) == 0);
            set.add(CalriraNumber.ofBigInteger(d), count);

            factorRemainder(remaining, set);
        } else {
            // The cofactor is computed from the original remaining, so factors shared by d and the
            // cofactor are recorded once from each side.
            factorComposite(d, set);
            BigInteger cofactor = remaining.divide(d);
            factorRemainder(cofactor, set);
        }
    }

    /**
     * Pollard's rho with Floyd cycle detection.
     * Retries with the next additive constant whenever the gcd is n.
     */
    public static BigInteger floydRho(BigInteger n, WeightedSet set) {
        BigInteger digits = BigConstants.ONE;
        BigInteger two = BigConstants.TWO;
        BigInteger tortoise = BigConstants.ONE;
        // Iterates x -> x^2 + c mod n, starting at 1 with c = 1. The hare takes two steps for each
        // step of the tortoise.
        BigInteger hare = tortoise.modPow(two, n).add(digits).mod(n);
        BigInteger factor = BigConstants.ONE;

        while (true) {
            int iterations = 0;
            while (factor.equals(BigConstants.ONE)) {
                iterations++;
                BigInteger diff = tortoise.subtract(hare);
                // The gcd is taken before the positions advance. The first pair compared is
                // therefore 1 and 1 + c, which are distinct.
                factor = diff.gcd(n);
                tortoise = tortoise.modPow(two, n).add(digits).mod(n);
                hare = hare.modPow(two, n).add(digits).modPow(two, n).add(digits).mod(n);
            }

            // A gcd equal to n means the cycle closed without splitting n. A new c is tried, and
            // there is no cap on the number of retries.
            if (!factor.equals(n)) {
                return factor;
            }

            // trivial cycle, try different c value
            digits = digits.add(BigConstants.ONE);
            tortoise = BigConstants.ONE;
            hare = tortoise.modPow(two, n).add(digits).mod(n);
            factor = BigConstants.ONE;
        }
    }

    /**
     * Pollard's rho implementation due to Brent.
     * On success, returns a non-trivial factor.  Returns null once the
     * iteration limit is exceeded.
     */
    public static BigInteger brentRho(BigInteger n, WeightedSet set) {
        // This bounds the total count of single steps (span), not the number of retries. The int
        // stays below overflow because span is checked against it at the top of each block.
        int MAX_ITERATIONS = 2_000_000_000;
        BigInteger digits = BigConstants.ONE;
        BigInteger ySaved = BigConstants.TWO;
        // The walk starts at 4 + c, with the saved point at 2. Both are reset together whenever c
        // changes.
        BigInteger x = BigConstants.FOUR.add(digits);
        int lengthLimit = 1;
        int span = 0;
        BigInteger accum = BigConstants.ONE;

        while (span <= MAX_ITERATIONS) {
            int i = 1;
            while (true) {
                if (i > lengthLimit) {
                    // end of this block: save x, double the block length and advance x
                    ySaved = x;
                    lengthLimit = 2 * lengthLimit;
                    // Fast-forwards x by the new block length before products resume. The advance
                    // steps are not added to span.
                    for (int j = 1; j <= lengthLimit; j++) {
                        x = x.modPow(BigConstants.TWO, n).add(digits).mod(n);
                    }
                    break;
                }

                span++;
                x = x.modPow(BigConstants.TWO, n).add(digits).mod(n);
                // Differences are multiplied together so that one gcd covers ten steps. If a
                // product becomes 0 mod n, the gcd is n and the walk restarts with a new c.
                accum = accum.multiply(ySaved.subtract(x)).mod(n);

                if (span % 10 == 0) {
                    // Every 10 iterations, we will check for a non-trivial factor
                    BigInteger d = n.gcd(accum);
                    if (d.compareTo(BigConstants.ONE) > 0) {
                        if (d.compareTo(n) != 0) {
                            // non-trivial factor found
                            return d;
                        }
                        // gcd returned trivial, retry with different c value
                        digits = digits.add(BigConstants.ONE);
                        ySaved = BigConstants.TWO;
                        x = BigConstants.FOUR.add(digits);
                        lengthLimit = 1;
                        accum = BigConstants.ONE;
                        break;
                    }

                    // The product is reset after every gcd that finds no factor, so each batch of
                    // ten is tested on its own.
                    accum = BigConstants.ONE;
                }
                i++;
            }
        }

        // MAX_ITERATIONS attempted, could not find a factor
        return null;
    }

    /**
     * The progress of rhoSteps: the current value base^(step!) mod n, the
     * prime base in use, and the step count.  A new state starts at base 2.
     */
    public static class RhoState {
        public BigInteger value = BigConstants.TWO;
        public BigInteger base = BigConstants.TWO;
        public int step = 0;
    }

    /**
     * The Jacobi symbol (a/n) for odd positive n: 1, -1 or 0.
     */
    public static int jacobiSymbol(CalriraNumber an, CalriraNumber nn) throws ArgumentException {
        BigInteger n = nn.toBigInteger();
        if (n.signum() <= 0 || !n.testBit(0))
            throw new ArgumentException("JacobiSymbol[a,n]: n must be an odd positive integer.", null);
        BigInteger a = an.toBigInteger().mod(n);
        int result = 1;
        while (a.signum() != 0) {
            while (!a.testBit(0)) {
                a = a.shiftRight(1);
                int r = n.mod(BigInteger.valueOf(8)).intValue();
                if (r == 3 || r == 5)
                    result = -result;
            }
            BigInteger t = a;
            a = n;
            n = t;
            if (a.testBit(1) && n.testBit(1))
                result = -result;
            a = a.mod(n);
        }
        return n.equals(BigInteger.ONE) ? result : 0;
    }

    /**
     * Perform up to limit Pollard p-1 style steps on n, starting from the saved RhoState.
     * On success: returns the non-trivial factor and state is not updated.
     * On failure: updates state to the final (value, base, step) and returns null.
     */
    public static BigInteger rhoSteps(BigInteger n, WeightedSet set, int limit, RhoState state) {
        BigInteger value = state.value;
        BigInteger base  = state.base;
        int        step  = state.step;

        for (int i = 0; i < limit; i++) {
            step++;
            // The exponents build up a factorial: after j steps, value = base^(j!) mod n. A factor
            // p of n is found once p - 1 divides j!.
            value = value.modPow(BigInteger.valueOf(step), n);

            if (step % 10 == 0) {
                BigInteger diff = value.subtract(BigConstants.ONE);
                BigInteger f    = diff.gcd(n);
                if (f.compareTo(BigConstants.ONE) > 0) {
                    // A gcd equal to n means every prime factor was caught in the same batch. The
                    // search moves to the next prime base and restarts the exponent chain.
                    if (f.compareTo(n) == 0) {
                        // gcd returned trivial; advance base and reset for next base
                        do {
                            base = base.add(BigConstants.ONE);
                        } while (!isBigPrime(base));
                        value = base;
                        step  = 0;
                    } else {
                        return f; // non-trivial factor found
                    }
                }
            }
        }

        // limit reached without success; update state and signal caller
        state.value = value;
        state.base  = base;
        state.step  = step;
        return null;
    }

    // --- Primality Testing ---

    public static int modPow2(int b, int e, int n) {
        long result = 1;
        long base = b % n;
        int exp = e;
        while (exp != 0) {
            if ((exp & 1) != 0) {
                result = (result * base) % n;
            }
            base = (base * base) % n;
            exp >>= 1;
        }
        return (int) result;
    }

    public static boolean isPrimeOperand(CalriraNumber num) {
        try {
            int n = num.intValue();
            return isPrime(n);
        } catch (ConformalityError ce) {
            // not an int; fall through to BigInteger
        }

        BigInteger big = num.toBigInteger();
        return isBigPrime(big);
    }

    public static boolean isPrimeWithBase(CalriraNumber num, CalriraNumber base) {
        try {
            int n = num.intValue();
            int b = base.intValue();

            int[] bases = new int[1];
            bases[0] = b;

            // A single user-given base is tested. If n <= the base and the base is a multiple of
            // n, millerRabin reports true without testing anything.
            return millerRabin(n, bases);
        } catch (ConformalityError ce) {
            // not an int; fall through to BigInteger
        }

        BigInteger big = num.toBigInteger();
        BigInteger bigBase = base.toBigInteger();

        BigInteger[] bases = new BigInteger[1];
        bases[0] = bigBase;

        return millerRabinBig(big, bases);
    }

    /**
     * Returns true if provided value is prime (1 is reported as prime).
     * Small values come from the sieve, larger ones get trial division
     * followed by Miller-Rabin.
     */
    public static boolean isPrime(int n) {
        // 1 is reported as prime by design of this method, and callers such as factorIntInto and
        // reduceByOrder rely on it.
        if (n == 1) {
            // Handle trivial case
            return true;
        }

        // Trial division bound before Miller-Rabin.
        int limit = 73;
        // For n at most 5329, trial division up to 73 reaches sqrt(n).
        int square = limit * limit; // 73*73 = 5329

        if (!sieveReady) {
            initSieve();
        }

        // this just reads from sieve array for composite check
        if (n < sieveLimit) {
            // Values 0 and below are not prime. Only 1 is marked among the small values.
            return n > 0 && !compositeSieve.get(n);
        }

        // Trial division first
        if (!noSmallDivisor(n, limit)) {
            return false; // definitely composite
        }

        // we get here if no divisor was found up to 73.

        if (n <= square) {
            // no factor up to sqrt(n), so it is prime
            return true;
        }

        // Below 9,080,191 the two-base set {31, 73} is used; above it the three-base set {2, 7,
        // 61}.
        if (n < 9_080_191) {
            // witnesses {31, 73}
            return millerRabin(n, witnessesSmall);
        }

        // witnesses {2, 7, 61}
        return millerRabin(n, witnessesMedium);
    }

    public static boolean millerRabin(int n, int[] witnesses) {
        int nm1 = n - 1;
        int s = 0;
        int d = nm1;
        // Writes n - 1 as d * 2^s with d odd. For example, 61 - 1 = 60 = 15 * 2^2.
        while (d != 0 && (d & 1) == 0) {
            d >>= 1;
            s++;
        }

        int numWitnesses = witnesses.length;
        boolean rangeExceeded = false;
        for (int i = 0; i < numWitnesses; i++) {
            int w = witnesses[i];

            // A witness of at least n is reduced mod n. A witness that becomes 0 is skipped,
            // because it carries no information.
            if (w > nm1) {
                w %= n;
                if (w == 0) {
                    if (i == numWitnesses - 1) {
                        // the witness is a multiple of n; on the last witness, report prime
                        return true;
                    } else {
                        continue;
                    }
                }
            }

            // Records that at least one witness was actually used. If every witness was skipped,
            // false is returned.
            rangeExceeded = true;
            int x = modPow2(w, d, n);

            if ((x != 1) && (x != nm1)) {
                int r = 1;
                while ((r < s) && (x != nm1)) {
                    // Squares up to s - 1 times, looking for n - 1. Reaching s - 1 squarings
                    // without it shows n is composite.
                    x = modPow2(x, 2, n);
                    r++;
                }
                if (x != nm1) {
                    return false;
                }
            }
        }

        return rangeExceeded;
    }

    public static boolean isBigPrime(BigInteger num) {
        // Every even number, including 2, is reported as not prime here. Trial division has
        // stripped 2 before any factoring call reaches this point.
        if (!num.testBit(0)) {
            // even
            return false;
        }

        // Numbers of the form 2^k - 1 get the Lucas-Lehmer test.
        int pow2Order = exactPowerBits(num);
        // When every bit of num is set, the Lucas-Lehmer result is final, and none of the witness
        // sets below is consulted.
        if (pow2Order > 0) {
            return isPseudoprimeOfOrder(num, pow2Order);
        }

        // Dispatch to the smallest fixed witness set that covers num.

        if (num.compareTo(limitSmall) < 0) {
            return passesMillerRabin(num, basesSmall);
        }

        if (num.compareTo(limitMedium) < 0) {
            return passesMillerRabin(num, basesMedium);
        }

        if (num.compareTo(limitLarge) < 0) {
            return passesMillerRabin(num, basesLarge);
        }

        if (num.compareTo(limitHuge) < 0) {
            return passesMillerRabin(num, basesHuge);
        }

        if (num.compareTo(limitVast) < 0) {
            return passesMillerRabin(num, basesVast);
        }

        if (num.compareTo(limitMax) < 0) {
            return passesMillerRabin(num, basesMax);
        }

        // Beyond the fixed witness sets: trial-divide by primes up to 41,
        // then run Miller-Rabin with 78 witnesses.
        BigInteger lastPrime = BigConstants.FORTY_ONE;

        if (!noSmallFactorBelow(num, lastPrime)) {
            return false;
        }

        // Above limitMax the witnesses are 2, 3 and 76 random sieve primes. The answer is
        // probabilistic and can differ between runs.
        return passesWitnessCount(num, 78);
    }

    /** Trial-divides by primes up to the largest witness.  If the square of
     *  that witness is at least num, this settles the question; otherwise
     *  Miller-Rabin runs with the given witnesses.
     */
    public static boolean passesMillerRabin(BigInteger num, BigInteger[] witnesses) {

        // last witness tested
        BigInteger lastPrime = witnesses[witnesses.length - 1];

        // Confirm that no small factor exists up to the last witness prime
        if (!noSmallFactorBelow(num, lastPrime)) {
            return false;
        }

        BigInteger lastPrimeSquared = lastPrime.multiply(lastPrime);

        // No prime up to lastPrime divides num. When num <= lastPrime^2, any composite num would
        // need such a divisor, so num is prime.
        if (num.compareTo(lastPrimeSquared) <= 0) {
            // in order for num to be non-prime, num must have a factor that
            // is less than or equal to sqrt(num), which we have tested,
            // so we know num is prime
            return true;
        };

        return millerRabinBig(num, witnesses);
    }

    /** Trial-divides by all primes in our prime table up to bound, returning
     *  false as soon as any prime divides num.  If bound exceeds the largest
     *  prime in our table the check runs to the end of the table.
     */
    public static boolean noSmallFactorBelow(BigInteger num, BigInteger bound) {
        if (!sieveReady) {
            initSieve();
        }

        int ntPrimes = primes.length;
        for (int pi = 0; pi < ntPrimes; pi++) {
            BigInteger bp = BigInteger.valueOf(primes[pi]);
            // The bound is inclusive. When bound is 41, 41 itself is tried, and a num equal to 41
            // is reported as having a small factor.
            if (bp.compareTo(bound) > 0) {
                break;
            }
            if (num.mod(bp).compareTo(BigConstants.ZERO) == 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean passesWitnessCount(BigInteger num, int k) {
        BigInteger[] witnesses = witnessesFor(k);
        return millerRabinBig(num, witnesses);
    }

    private static BigInteger[] witnessesFor(int k) {
        // at least the two fixed witnesses
        int minWitnesses = 2;
        if (k < minWitnesses) {
            k = minWitnesses;
        }

        if (!sieveReady) {
            initSieve();
        }

        // 2 and 3 first, the rest picked at random from the prime table
        // (indices 2 and up).
        BigInteger[] result = new BigInteger[k];
        result[0] = BigConstants.TWO;
        result[1] = BigConstants.THREE;
        int ntPrimes = primeBigs.length;
        int lastPrimeIndex = ntPrimes - 1;

        for (int i = 2; i < k; i++) {
            // Indices are drawn from [2, lastPrimeIndex], so 2 and 3 are not picked again at
            // random. Repeats among the random picks are possible.
            int idx = BuiltinFunctions.randomInt(lastPrimeIndex - 2 + 1) + 2;
            result[i] = primeBigs[idx];
        }

        return result;
    }

    public static boolean millerRabinBig(BigInteger num, BigInteger[] witnesses) {
        BigInteger nm1 = num.subtract(BigConstants.ONE);
        int s = nm1.getLowestSetBit();
        // getLowestSetBit is -1 only for nm1 = 0, and the ternary covers that case too.
        BigInteger d = (s > 0) ? nm1.shiftRight(s) : nm1;
        int nw = witnesses.length;
        boolean tested = false;
        for (int i = 0; i < nw; i++) {
            BigInteger a = witnesses[i];
            if (a.compareTo(nm1) > 0) {
                a = a.mod(num);
                if (a.equals(BigInteger.ZERO)) {
                    if (i == nw - 1) {
                        return true;
                    }

                    continue;
                }
            }
            tested = true;
            BigInteger x = a.modPow(d, num);
            if (!x.equals(BigConstants.ONE) && !x.equals(nm1)) {
                int r = 1;
                // When s is 1, no squaring is allowed, so any x other than 1 or n - 1 proves num
                // composite.
                if (r < s) {
                    do {
                        x = x.modPow(BigConstants.TWO, num);
                        r++;
                    } while (r < s && !x.equals(nm1));

                    if (!x.equals(nm1)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        return tested;
    }

    public static boolean noSmallDivisor(int n, int limit) {
        int maxDiv;
        maxDiv = (int) Math.sqrt(n);

        if (!sieveReady) {
            initSieve();
        }

        int ntPrimes = primes.length;
        for (int pi = 0; pi < ntPrimes; pi++) {
            int p = primes[pi];
            // This checks against sqrt(n) before the trial bound, so small n return true as soon
            // as the primes pass their square root.
            if (p > maxDiv) { return true; } // no direct divisor found, have tested up to sqrt(n)
            if (p > limit) { break; }        // beyond the trial division bound
            if ((n % p) == 0) {
                // factor found, not prime
                return false;
            }
        }
        return true;
    }

    /**
     * The check is repeated under the lock because sieveReady is read without it. Two threads may
     * both see false, but only one builds the sieve.
     */
    private static synchronized void initSieve() {
        if (sieveReady) {
            return;
        }

        // Marking only from primes up to 215 covers composites below 46341, since each has a prime
        // factor of at most sqrt(46340).
        int sqrtLimit = (int) Math.sqrt(sieveLimit - 1);
        compositeSieve = new BitSet(sieveLimit); // false = prime (unmarked)
        synchronized (compositeSieve) {
            compositeSieve.set(1); // 1 is not prime
            for (int i = 2; i <= sqrtLimit; i++) {
                if (!compositeSieve.get(i)) {
                    // mark multiples of i as composite
                    for (int j = i * i; j < sieveLimit; j += i) {
                        compositeSieve.set(j); // true = composite (marked)
                    }
                }
            }
            // Build the primes array from unmarked composites.
            // Count first, then fill.
            int ntPrimes = 0;
            // The array is sized exactly by a counting pass, so primes has no unused slots.
            for (int i = 2; i < sieveLimit; i++) {
                if (!compositeSieve.get(i)) {
                    ntPrimes++;
                }
            }
            primes = new int[ntPrimes];
            primeBigs = new BigInteger[ntPrimes];
            int pi = 0;
            for (int i = 2; i < sieveLimit; i++) {
                if (!compositeSieve.get(i)) {
                    primes[pi] = i;
                    primeBigs[pi] = BigInteger.valueOf(i);
                    pi++;
                }
            }
        }

        sieveReady = true;
    }

    /**
     * Called once at the start of factorBigInto to pull out structural
     * factors before trial division.
     */
    public static BigInteger stripWheel(BigInteger remaining, WeightedSet set) {
        return reduceByOrder(remaining, set);
    }

    /**
     * If remaining = 2^k - 1 with composite k, then 2^m - 1 divides it for
     * m = k / p, where p is the last factor of k.  That divisor is factored
     * into the set and the quotient returned; otherwise remaining is
     * returned unchanged.
     */
    public static BigInteger reduceByOrder(BigInteger remaining, WeightedSet set) {
        // A nonzero k means remaining is 2^k - 1 with k >= 2.
        int k = exactPowerBits(remaining);
        if (k == 0) {
            return remaining;
        }

        if (isPrime(k)) {
            // prime exponent: no such divisor
            return remaining;
        }

        // factor the exponent
        WeightedSet mset = new WeightedSet();
        factorIntInto(k, mset);

        // mset.last() is taken to be the prime factor of k whose quotient gives the divisor. For
        // example, k = 15 with last factor 5 gives m = 3, and 2^3 - 1 = 7 divides 2^15 - 1.
        WeightedSet.WeightedEntry e = mset.last();

        try {
            int m = k / e.getValue().intValue();

            BigInteger pred = BigConstants.ONE.shiftLeft(m).subtract(BigConstants.ONE);

            factorBigInto(pred, set);

            // pred divides remaining exactly when m divides k, because 2^m - 1 divides 2^k - 1 in
            // that case.
            return remaining.divide(pred);
        } catch (ConformalityError ce) {
            // factor does not fit in an int; just report the exponents below
        }

        Enumeration mEnum = mset.elements();
        while (mEnum.hasMoreElements()) {
            e = (WeightedSet.WeightedEntry) mEnum.nextElement();

            try {
                int m = k / e.getValue().intValue();

                System.out.println("Reduced exponent " + m);
            } catch (ConformalityError ce) {
                // factor does not fit in an int
            }
        }

        return remaining;
    }

    /**
     * Returns k if n = 2^k - 1 (all bits set, k >= 2), else 0.
     */
    public static int exactPowerBits(BigInteger n) {
        int bl = n.bitLength();
        // Values 0 and 1 are never reported, so k is always at least 2 when nonzero.
        if (bl < 2) {
            return 0;
        }

        // all bits set: n = 2^bl - 1
        if (n.bitCount() == bl) {
            return bl;
        }

        return 0;
    }

    /**
     * Lucas-Lehmer test for b = 2^k - 1: false unless k is prime; then
     * s starts at 4 and is replaced by s^2 - 2 (mod b) k - 2 times,
     * and b is prime when s ends at 0.
     */
    private static boolean isPseudoprimeOfOrder(BigInteger b, int k) {
        // 2^k - 1 with composite k is always composite, so only a prime k is run through
        // Lucas-Lehmer. Since isPrime(1) is true, k = 1 would pass this check, but exactPowerBits
        // never returns 1.
        if (!isPrime(k)) {
            return false;
        }

        BigInteger result = BigConstants.FOUR;

        // Runs k - 2 times. For example, for k = 3 and b = 7: 4^2 - 2 = 14, and 14 mod 7 is 0, so
        // 7 is prime.
        for (int i = 2; i < k; i++) {
            result = result.modPow(BigConstants.TWO, b).subtract(BigConstants.TWO);
            if (result.signum() == -1) {
                // keep the value in [0, b)
                result = result.add(b);
            }
        }

        return result.signum() == 0;
    }

    private static synchronized void initWheel() {
        if (wheelReady) {
            return;
        }

        // Build wheel size as product of wheelPrimes
        int size = 1;
        int nWheel = wheelPrimes.length;
        for (int i = 0; i < nWheel; i++) {
            size *= wheelPrimes[i];
        } // size = 2*3*5*7 = 210
        wheelSize  = size;
        wheelBig   = BigInteger.valueOf(size);
        wheelBits  = new BitSet(size); // all false initially = not divisible

        // Mark composites: any position divisible by a wheel prime is "set"
        for (int i = 0; i < wheelSize; i++) {
            wheelBits.clear(i);
        }
        for (int wi = 0; wi < nWheel; wi++) {
            int wp = wheelPrimes[wi];
            // Marks 0 and every multiple of 2, 3, 5 and 7 below 210. 48 residues stay clear,
            // beginning with 1, 11 and 13.
            for (int i = 0; i < wheelSize; i += wp) {
                wheelBits.set(i);
            }
        }

        // Wheel positions are those not set in wheelBits.
        int nWheelPos= 0;
        for (int i = 0; i < wheelSize; i++) {
            if (!wheelBits.get(i)) {
                nWheelPos++;
            }
        }

        wheelSteps= new int[wheelSize];
        wheelStepsBig = new BigInteger[wheelSize];
        wheelStepsDown    = new int[wheelSize];
        wheelStepsDownBig = new BigInteger[wheelSize];

        // From the last residue, the next wheel position is 1 in the next block.
        wheelSteps[wheelSize-1] = 2;
        wheelStepsBig[wheelSize-1] = BigConstants.TWO;

        // From residue 0, the previous wheel position is wheelSize-1 in the previous block.
        wheelStepsDown[0] = 1;
        wheelStepsDownBig[0] = BigConstants.ONE;

        // Fill for indices wheelSize-2 down to 0:
        // wheelRun is the distance from r to the next wheel position above it.
        int wheelRun = 1;
        // Runs downward so each r sees the gap to the nearest clear residue above it. For example,
        // from r = 1 the step is 10, reaching 11.
        for (int r = wheelSize - 2; r >= 0; r--) {
            wheelSteps[r] = wheelRun;
            wheelStepsBig[r]  = BigInteger.valueOf(wheelRun);
            if (wheelBits.get(r)) {
                wheelRun++;
            } else {
                wheelRun = 1;
            }
        }

        // Fill wheelStepsDown for indices 1..wheelSize-1:
        // wheelRunDown is the distance from r to the previous wheel position below it.
        int wheelRunDown = 2;
        for (int r = 1; r < wheelSize; r++) {
            wheelStepsDown[r] = wheelRunDown;
            wheelStepsDownBig[r] = BigInteger.valueOf(wheelRunDown);
            if (wheelBits.get(r)) {
                wheelRunDown++;
            } else {
                wheelRunDown = 1;
            }
        }

        // Safe upper limit for int wheel addition.
        wheelLimit = Integer.MAX_VALUE - wheelSize - 2;

        wheelReady = true;
    }

    public static CalriraNumber nextPrime(CalriraNumber num) {
        try {
            int n = num.intValue();

            return nextPrimeInt(n);
        } catch (ConformalityError ce) {
            // not an int; fall through to BigInteger
        }

        BigInteger big = num.toBigInteger();
        return nextPrimeBig(big);
    }

    private static CalriraNumber nextPrimeInt(int n) {
        if (n < 2) {
            return ConstantReal.TWO;
        }

        if (n == 2) {
            return ConstantReal.THREE;
        }

        if (!sieveReady) {
            initSieve();
        }

        if (!wheelReady) {
            initWheel();
        }

        // Below 210 a plain odd scan is used, backed by the sieve lookup in isPrime.
        if (n < wheelSize) {
            // Small n: plain odd-number scan
            if ((n % 2) == 0) {
                // An even n is lowered by one so that the first += 2 lands on n + 1.
                n--; // make it odd
            }

            do {
                n += 2;
            } while (!isPrime(n));

            return ConstantReal.valueOf(n);
        }

        // Large n: scan wheel positions only (skip non-coprime-to-210 numbers)
        do {
            // Near Integer.MAX_VALUE the scan moves to BigInteger so the int addition cannot
            // overflow.
            if (n > wheelLimit) {
                // Too close to Integer.MAX_VALUE for int wheel addition; switch to BigInteger
                BigInteger bigN = BigInteger.valueOf(n);
                return nextPrimeBig(bigN);
            }
            // Jumps straight to the next residue coprime to 210. For example, from 211 (residue 1)
            // it adds 10 and reaches 221.
            n += wheelSteps[n % wheelSize];
        } while (!isPrime(n));

        return ConstantReal.valueOf(n);
    }

    private static CalriraNumber nextPrimeBig(BigInteger n) {
        if (!sieveReady) {
            initSieve();
        }

        if (!wheelReady) {
            initWheel();
        }

        if (n.compareTo(wheelBig) < 0) {
            // Any n below 210 fits in an int exactly, so the int path is used.
            return nextPrimeInt(n.intValue());
        }

        // Large n: scan wheel positions only
        do {
            int slot = n.mod(wheelBig).intValue();
            n = n.add(wheelStepsBig[slot]);
        } while (!isBigPrime(n));

        return CalriraNumber.ofBigInteger(n);
    }

    public static Expression prevPrime(CalriraNumber num) {
        try {
            int n = num.intValue();

            return prevPrimeInt(n);
        } catch (ConformalityError ce) {
            // not an int; fall through to BigInteger
        }

        BigInteger big = num.toBigInteger();
        return prevPrimeBig(big);
    }

    private static Expression prevPrimeInt(int n) {
        // There is no prime below 2, so Undefined is returned instead of a number.
        if (n <= 2) {
            return UndefinedValue.INSTANCE;
        }

        if (n == 3) {
            return DimensionlessUnitValue.TWO;
        }

        if (!sieveReady) {
            initSieve();
        }

        if (!wheelReady) {
            initWheel();
        }

        if (n < wheelSize) {
            // Small n: plain odd scan downward
            if ((n % 2) == 0) {
                // An odd start is needed so that the first -= 2 lands on n - 1. For n = 4 this
                // gives 5, then 3.
                n++; // make it odd
            }

            do {
                n -= 2;
            } while (!isPrime(n));

            return DimensionlessUnitValue.ofInt(n);
        }

        // Large n: scan wheel positions downward
        do {
            // Each step lands on a residue coprime to 210 below n. The scan never falls under 211
            // without first passing 211 itself, which is prime.
            n -= wheelStepsDown[n % wheelSize];
        } while (!isPrime(n));

        return DimensionlessUnitValue.ofInt(n);
    }

    private static Expression prevPrimeBig(BigInteger n) {
        if (!sieveReady) {
            initSieve();
        }

        if (!wheelReady) {
            initWheel();
        }

        if (n.compareTo(wheelBig) < 0) {
            return prevPrimeInt(n.intValue());
        }

        // Large n: scan wheel positions downward
        do {
            int slot = n.mod(wheelBig).intValue();
            // Every value reached is 211 or more, since 211 is prime and stops the scan.
            n = n.subtract(wheelStepsDownBig[slot]);
        } while (!isBigPrime(n));

        return DimensionlessUnitValue.valueOf(n);
    }
}
