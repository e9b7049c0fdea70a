package calrira.constraint;

import calrira.graphics.BiggerBitSet;

/** The domain of an incremental variable implemented with a bit-set. */
public class BitSetDomain implements Domain {

   /** The lowest possible value */
   private int low;

   /** The highest possible value */
   private int high;

   /** The bit-set */
   private BiggerBitSet bits;

   /**
    * Constructor. Constructs a bit-set domain.
    * 
    * @param p1
    *           The lowest possible value.
    * @param p2
    *           The highest possible value.
    */
   public BitSetDomain(int p1, int p2) {
      low = p1;
      high = p2;
      // Bit i stands for value low + i, so high - low + 1 bits are needed. This assumes p2 >= p1.
      // Example: low -2, high 3 gives 6 bits, and index 0 is -2. Every value starts out present.
      bits = new BiggerBitSet(p2 - p1 + 1);
      bits.setRange(0, p2 - p1 + 1);
   }

   /**
    * Constructor for clone. Creates a clone of the given bit-set domain.
    * 
    * @param bd
    *           The bit-set domain to clone.
    */
   public BitSetDomain(BitSetDomain bd) {
      low = bd.low;
      high = bd.high;
      bits = (BiggerBitSet) bd.bits.clone();
   }

   public boolean contains(int p) {
      if ((p < low) || (p > high))
         return false;
      return bits.get(toIndex(p));
   }

   public int size() {
      // Cast may have bad implications.
      return (int) bits.cardinality();
   }

   public int first() {
      return toValue((int) bits.nextSetBit(0));
   }

   public int last() {
      // The search starts at the last index, high - low.
      return toValue((int) bits.previousSetBit(high - low));
   }

   public boolean isSingleton() {
      return (size() == 1);
   }

   public boolean assign(int p) throws InconsistencyException {
      if (!contains(p))
         throw InconsistencyException.INSTANCE;
      // contains(p) already passed, so a singleton domain can only be {p}, and nothing changes.
      if (size() == 1)
         return false;
      bits.clear();
      bits.set(toIndex(p));
      return true;
   }

   public boolean remove(int p) throws InconsistencyException {
      // Outside range
      if ((p < low) || (p > high))
         return false;
      int idx = toIndex(p);
      // Value is already not contained in domain
      if (!bits.get(idx))
         return false;
      // Remove value
      bits.clear(idx);
      // Check if emptiness of domain has been reached
      if (size() == 0)
         throw InconsistencyException.INSTANCE;
      return true;
   }

   public boolean removeBelow(int p) throws InconsistencyException {
      int toIdx = Math.min(toIndex(p), toIndex(high) + 1);
      // Nothing lies below the given value
      if (toIdx <= 0)
         return false;
      // -1 means no value below p is present, so nothing is cleared.
      long idx = bits.previousSetBit(toIdx - 1);
      // No change necessary
      if (idx == -1)
         return false;
      // Clear all values below the given value
      bits.clearRange(0, toIdx);
      // Check if domain has been shrunk to nothingness
      if (size() == 0)
         throw InconsistencyException.INSTANCE;
      return true;
   }

   public boolean removeAbove(int p) throws InconsistencyException {
      // Clamped to 0 so a value below low clears from the first index. Example: low 10, high 20, p
      // 15 clears indices 6..10, which are values 16..20.
      int fromIdx = Math.max(0, toIndex(p + 1));
      int toIdx = toIndex(high);
      // Nothing lies above the given value
      if (fromIdx > toIdx)
         return false;
      long idx = bits.nextSetBit(fromIdx);
      // No change necessary
      if (idx == -1)
         return false;
      // Clear all values above the given value
      bits.clearRange(fromIdx, toIdx + 1);
      // Check for domain death
      if (size() == 0)
         throw InconsistencyException.INSTANCE;
      return true;
   }

   /**
    * Returns the index according to the given value. This is necessary
    * because the set starts by 0 but the lowest value might be not 0. This
    * function caters for this fact.
    * 
    * @param p
    *           The value to be converted to an index.
    * @return an index according to the given value.
    */
   private int toIndex(int p) {
      return p - low;
   }

   /**
    * Returns the value according to the given index. This is necessary
    * because the set starts by 0 but the lowest value might be not 0. This
    * function caters for this fact.
    * 
    * @param idx
    *           The index to be converted to a value.
    * @return a value according to the given index.
    */
   private int toValue(int idx) {
      return idx + low;
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      // Append all values contained in this domain.
      for (int i = low; i <= high; i++)
         if (bits.get(toIndex(i)))
            buf.append(i + " ");
      return new String(buf);
   }

   /**
    * Copies this domain. Note that this creates a new domain.
    */
   public BitSetDomain copyDomain() {
      return new BitSetDomain(this);
   }

   public Domain copy() {
      return copyDomain();
   }
}
