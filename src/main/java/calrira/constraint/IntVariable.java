package calrira.constraint;

/**
 * An integer variable of a constraint problem.  The narrowing methods return
 * true iff the domain changed, and throw InconsistencyException when it would
 * become empty.
 */
public interface IntVariable {
   /** The lowest value the variable can still take. */
   public int min();

   /** The highest value the variable can still take. */
   public int max();

   /** Returns true iff only one value is left. */
   public boolean isFixed();

   /**
    * True iff p can still be taken.
    */
   public boolean contains(int p);

   /** Fixes the variable to the value p. */
   public boolean fix(int p) throws InconsistencyException;

   /**
    * Throws if p is the only value left.
    */
   public boolean remove(int p) throws InconsistencyException;

   /**
    * Values equal to p are kept; returns true iff any value was removed.
    */
   public boolean removeBelow(int p) throws InconsistencyException;

   public boolean removeAbove(int p) throws InconsistencyException;
}
