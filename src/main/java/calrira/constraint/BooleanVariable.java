package calrira.constraint;

/**
 * Boolean variables are represented internally as integer variables with the
 * bounds 0 and 1
 */
public class BooleanVariable extends IntRangeVariable implements BooleanView {
   /** Constructor. */
   public BooleanVariable() {
      super(0, 1);
   }

   /**
    * Returns whether this variable has been set to true.
    * 
    * @return true iff this variable has been set to true.
    */
   public boolean isTrue() {
      // Only a lower bound raised to 1 counts as true. An unfixed variable with domain {0,1} is
      // neither true nor false.
      return min() == 1;
   }

   /**
    * Returns whether this variable has been set to false.
    * 
    * @return true iff this variable has been set to false.
    */
   public boolean isFalse() {
      return max() == 0;
   }

   /**
    * Sets the boolean variable to the given value.
    * 
    * @param p
    *           The value to assign.
    * @return True iff this variable has changed as a result of the call to
    *         this method.
    * @throws InconsistencyException
    *            if the variable was already fixed and had a different value.
    */
   public boolean assign(boolean p) throws InconsistencyException {
      // True maps to 1 and false to 0, the same encoding isTrue and isFalse read back.
      return fix((p) ? 1 : 0);
   }
}
