package calrira.constraint;

/** A variable seen as a boolean: true, false, or not yet known. */
public interface BooleanView {
   /** Returns whether the variable has been set to true. */
   public boolean isTrue();

   /** Returns whether the variable has been set to false. */
   public boolean isFalse();

   /** Sets the variable to the given value. */
   public boolean assign(boolean p) throws InconsistencyException;
}
