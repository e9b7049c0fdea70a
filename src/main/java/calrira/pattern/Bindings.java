package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The bindings made while matching a pattern against an expression: pattern
 * variable names bound to expressions, kept as a log that can be rolled back
 * to a mark, plus the permutation states of commutative matches, so that
 * another way of matching can be tried (nextMatch).
 */
public interface Bindings {

   /** Returns the expression bound to the name, or null if it is unbound. */
   public Expression get(String name);

   /** Binds the name to the expression. */
   public void bind(String name, Expression value);

   /** Accepts the bindings made so far. */
   public void commit();

   /** Returns a mark to which the bindings can later be restored. */
   public int mark();

   /** Undoes every binding made since the mark was taken. */
   public void restore(int mark);

   /** Returns the number of permutation states recorded. */
   public int markSize();

   /** Forgets the permutation states recorded after the given number. */
   public void restoreSize(int size);

   /**
    * Steps the most recent permutation state that still has another
    * assignment, so that the next match tries it.  Returns false when every
    * state is exhausted.
    */
   public boolean nextMatch(Environment env);

   /** Returns the state recorded for matching e1 against e2, or null. */
   public Testable findState(Expression e1, Expression e2, Environment env);

   /** Returns the state selected last, which encloses states bound now. */
   public Testable getTestable();

   /** Records the state for matching e1 against e2, inside the enclosing one. */
   public void bind(Expression e1, Expression e2, Testable state, Testable enclosing);

   /** Selects the state whose assignment is being tested. */
   public void select(Testable state);

   /**
    * Restores the bindings to the point where the state was bound and forgets
    * the states recorded inside it, and the state itself unless keep is true.
    */
   public void restore(Testable state, boolean keep, Environment env);

   /**
    * Steps the last state inside the given one that has another assignment.
    * Returns false if none has.
    */
   public boolean advance(Testable state, Environment env);

   /** Forgets every recorded state after an inconsistent one was met. */
   public void invalidState(Environment env);
}
