package calrira.function;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;

import java.util.Vector;

/**
 * A FactorialCache caches values of factorial to avoid excessive computation.
 */
public class FactorialCache
{
   /**
    * The values up to the CACHE_LIMIT are cached.
    */
   private static final int CACHE_LIMIT = 10000; 

   /** 
    * The number to which the value has been cached (inclusive), or -1 if the
    * value has not been cached.
    */
   static private int cachedUpTo = -1;

   /**
    * The vector of cached factorials, or null if no values have been
    * cached.<p>
    * 
    * Cache[i] = i!. cache[0] = 0! and cache[1] = 1!.  There is no cache[-1].
    */
   static private Vector cache = null;

   /**
    * Returns the factorial for the given integer cases.
    */
   public static CalriraNumber get(int n)
   {
      // Make sure the cache is filled up to n (at most CACHE_LIMIT).
      ensureCached(n);

      // Above the limit, the product starts from the cached 10000! and multiplies only the rest. A
      // negative n throws from elementAt.
      if (n <= CACHE_LIMIT)
      {
         // If it's cached, then return the cached value.
         return (CalriraNumber) cache.elementAt(n);
      }
      else
      {
         return computeLarge(n);
      }
   }

   /**
    * Computes n! / m!.
    */
   public static CalriraNumber range(int n, int m)
   {
      // Make sure the cache is filled up to n (at most CACHE_LIMIT).
      ensureCached(n);

      return buildRange(n, m);
   }

   /**
    * Ensure that the factorial values have been cached up to and including
    * this number.
    */
   private static synchronized void ensureCached(int n)
   {
      // Recheck cachedUpTo after getting the lock.
      if (n <= cachedUpTo)
         return;

      int cacheUpTo = n; 

      // Always caches at least 0! and 1!.
      if (cacheUpTo < 1)
         cacheUpTo = 1;

      if (cacheUpTo > CACHE_LIMIT)
         cacheUpTo = CACHE_LIMIT;

      
      int i;

      // Set up the cache.
      if (cache == null)
      {
         cache = new Vector(cacheUpTo + 1);

         // Cache[i] = i!
         cache.addElement(ConstantReal.ONE);
         cache.addElement(ConstantReal.ONE);

         i = 2;
      }
      else
      {
         // Some values are already cached; continue after the last one.
         i = cache.size();
         cache.ensureCapacity(cacheUpTo+1);
      }

      // Fill in the remaining values.
      CalriraNumber accum = (CalriraNumber) cache.elementAt(i - 1);
      for (; i <= cacheUpTo; i++)
      {
         CalriraNumber newaccum = NumberMath.multiplyIntegers(accum, CalriraNumber.ofInt(i));
         cache.addElement(newaccum);
         accum = newaccum;
      }

      // cachedUpTo may exceed CACHE_LIMIT; it records the largest request, not the cache size.
      if (n > cachedUpTo)
         cachedUpTo = n;
   }


   private static CalriraNumber computeLarge(int n)
   {
      CalriraNumber magnitude = (CalriraNumber) cache.elementAt(CACHE_LIMIT);
      CalriraNumber buildvalue = buildRange(n, CACHE_LIMIT);

      return NumberMath.multiplyIntegers(magnitude, buildvalue);
   }

   /**
    * Returns n!/m! for m <= n, and zero when m > n.
    */
   private static CalriraNumber buildRange(int n, int m)
   {
      // Exploit the fact that
      // n! / m! = n! / k! * k! / m!
      // which allows us to exploit previous computations and caches.
      int diff = n - m;
      if (diff <= 3)
      {
         // Base cases
         if (diff == 0)
            return ConstantReal.ONE;

         if (diff == 1)
            return CalriraNumber.ofInt(n);

         if (diff == 2)
            return NumberMath.multiplyIntegers(CalriraNumber.ofInt(n), CalriraNumber.ofInt(n-1));

         if (diff == 3)
            return NumberMath.multiplyIntegers(NumberMath.multiplyIntegers(CalriraNumber.ofInt(n), 
                                                            CalriraNumber.ofInt(n-1)),
                                       CalriraNumber.ofInt(n-2));

         // diff < 0
         return ConstantReal.ZERO;
      }

      // diff > 3
      int midpoint = (n + m) / 2;
      
      // Because every split moves m to a midpoint above 0, this shortcut applies only when m is 0
      // from the start.
      if (m == 0 && n <= CACHE_LIMIT)
      {
         // This is a good value....
         return (CalriraNumber) cache.elementAt(n);
      }
      else
      {
         return NumberMath.multiplyIntegers(buildRange(n, midpoint), buildRange(midpoint, m));
      }
   }
}
