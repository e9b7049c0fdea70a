package calrira.constraint;

/**
 * The set of values an integer variable can still take.  The removing
 * methods return true iff the domain changed, and throw
 * InconsistencyException when it would become empty.
 */
public interface Domain {
   /**
    * True iff p is still in the domain.
    */
   public boolean contains(int p);

   /**
    * Number of values left; never zero, since a removal that would empty the domain throws
    * instead.
    */
   public int size();

   /** The lowest value in the domain. */
   public int first();

   /** The highest value in the domain. */
   public int last();

   public boolean isSingleton();

   /** Reduces the domain to the single value p. */
   public boolean assign(int p) throws InconsistencyException;

   /**
    * Removing a value that is not present changes nothing and returns false.
    */
   public boolean remove(int p) throws InconsistencyException;

   /** Removes all values below p. */
   public boolean removeBelow(int p) throws InconsistencyException;

   /** Removes all values above p. */
   public boolean removeAbove(int p) throws InconsistencyException;

   /** Copies this domain. */
   public Domain copy();
}
