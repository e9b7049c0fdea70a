package calrira.constraint;

/**
 * A constraint class which makes sure that the difference between two integer
 * variables has a specified value. The first variable is equal to the second
 * variable plus a given offset.
 * */
public class OffsetConstraint implements Constraint {
   /** The variables. */
   private IntVariable first, second;

   /** The offset. */
   private int offset;

   /**
    * Constructor. Constructs a offset constraint with a offset of 0.
    * 
    * @param p1
    *           The first variable.
    * @param p2
    *           The second variable.
    */
   public OffsetConstraint(IntVariable p1, IntVariable p2) {
      this(p1, p2, 0);
   }

   /**
    * Constructor. Constructs a offset constraint with a given offset.
    * 
    * @param p1
    *           The first variable.
    * @param p2
    *           The second variable.
    * @param p3
    *           The offset.
    */
   public OffsetConstraint(IntVariable p1, IntVariable p2, int p3) {
      first = p1;
      second = p2;
      offset = p3;
   }

   /**
    * Keeps first equal to second plus offset. Returns true iff any domain changed, and throws
    * InconsistencyException when a domain would become empty.
    */
   public boolean propagate() throws InconsistencyException {
      // If one of the variables is fixed, the constraint turns to an assign
      // constraint.
      if (first.isFixed()) {
         return second.fix(first.min() - offset);
      } else if (second.isFixed()) {
         return first.fix(second.min() + offset);
      }
      // Non-short-circuit | makes all three pruning steps run even after one of them has already
      // reported a change.
      return (narrowBounds() | removeHoles(first, second, -offset) | removeHoles(
            second, first, offset));
   }

   /**
    * Drags the lower and upper bounds of both variables together to their
    * common interval. (Bounds consistency)
    * 
    * @return True iff a domain was changed.
    * @throws InconsistencyException
    *            if a domain wipe-out was detected.
    */
   private boolean narrowBounds() throws InconsistencyException {
      // Example: second in [2,5] with offset 3 limits first to [5,8]. If first is then [4,6],
      // second is limited to [1,3].
      return (first.removeBelow(second.min() + offset) | first
            .removeAbove(second.max() + offset)
            | second.removeBelow(first.min() - offset) | second
            .removeAbove(first.max() - offset));
   }

   /**
    * For every hole i in p1, removes i+inversedOffset from p2.
    * 
    * @throws InconsistencyException
    *            if a domain wipe-out was detected.
    */
   private boolean removeHoles(IntVariable p1, IntVariable p2, int inversedOffset)
         throws InconsistencyException {
      // Cache min and max for efficiency.
      int min = p1.min() + 1;
      int max = p1.max() - 1;
      boolean changed = false;
      // Only values strictly between the bounds are scanned, since min and max are always present.
      // Example: p1 = {1,3} with offset 2 removes 4 from p2.
      for (int i = min; i <= max; i++) {
         // If a hole is found in p1 it has to be compensated in p2
         if (!p1.contains(i)) {
            changed |= p2.remove(i + inversedOffset);
         }
      }
      return changed;
   }
}
