package calrira.constraint;

/** An integer variable whose domain is a range of values held in a bit-set. */
public class IntRangeVariable implements IntVariable {
   /** The domain */
   private Domain domain;

   /**
    * Constructor.
    * 
    * @param p1
    *           The lowest possible value.
    * @param p2
    *           The highest possible value.
    */
   public IntRangeVariable(int p1, int p2) {
      domain = new BitSetDomain(p1, p2);
   }

   /**
    * Every method delegates to the domain, so return values and InconsistencyException pass
    * through unchanged.
    */
   public int min() {
      // Always defined, since a removal that would empty the domain throws instead.
      return domain.first();
   }

   public int max() {
      return domain.last();
   }

   /**
    * True iff exactly one value is left.
    */
   public boolean isFixed() {
      return domain.isSingleton();
   }

   public boolean contains(int p) {
      return domain.contains(p);
   }

   public boolean fix(int p) throws InconsistencyException {
      return domain.assign(p);
   }

   public boolean remove(int p) throws InconsistencyException {
      return domain.remove(p);
   }

   public boolean removeBelow(int p) throws InconsistencyException {
      return domain.removeBelow(p);
   }

   public boolean removeAbove(int p) throws InconsistencyException {
      return domain.removeAbove(p);
   }

   public String toString() {
      return domain.toString();
   }
}
