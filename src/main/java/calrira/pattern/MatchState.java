package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Vector;

/**
 * Bindings kept as an undo log: each binding is appended, a mark is the
 * length of the log, and restoring a mark drops what was bound after it.
 * The permutation states of commutative matches are kept in the order they
 * were bound, so a state recorded after another one lies inside it.
 */
public class MatchState implements Bindings {

   /** Bound names and their values, in the order they were bound. */
   private final Vector names = new Vector();
   private final Vector values = new Vector();

   /** The recorded permutation states, oldest first. */
   private final Vector states = new Vector();

   private Testable selected;

   /** A permutation state with the pair it matches and the log mark it was bound at. */
   private static class StateRecord {
      Expression e1, e2;
      Testable state;
      int mark;
   }

   public Expression get(String name) {
      // The latest binding of a name wins.
      int i = names.lastIndexOf(name);
      // A later binding of the same name shadows earlier ones until restore drops it.
      return (i < 0) ? null : (Expression) values.elementAt(i);
   }

   public void bind(String name, Expression value) {
      names.addElement(name);
      values.addElement(value);
   }

   /** Bindings take effect as they are made, so there is nothing left to commit. */
   public void commit() {
   }

   public int mark() {
      return names.size();
   }

   public void restore(int mark) {
      // A mark at or beyond the log length does nothing; the log never grows here.
      if (mark < names.size()) {
         names.setSize(mark);
         values.setSize(mark);
      }
   }

   public int markSize() {
      return states.size();
   }

   public void restoreSize(int size) {
      if (size < states.size())
         states.setSize(size);
   }

   public boolean nextMatch(Environment env) {
      // -1 lets every recorded state be stepped.
      return step(-1, env);
   }

   public Testable findState(Expression e1, Expression e2, Environment env) {
      for (int i = states.size() - 1; i >= 0; i--) {
         StateRecord r = (StateRecord) states.elementAt(i);
         // Equal pairs share a state: a group of items is rebuilt as a new expression each time.
         if ((r.e1 == e1 || r.e1.equals(e1)) && (r.e2 == e2 || r.e2.equals(e2)))
            return r.state;
      }
      return null;
   }

   public Testable getTestable() {
      return selected;
   }

   /** The enclosing state needs no record: it is the one recorded before. */
   public void bind(Expression e1, Expression e2, Testable state, Testable enclosing) {
      // A state bound again is moved to the end, and the states after it are dropped. For example,
      // with [A, B, C], binding B gives [A, B].
      restoreSize(indexOf(state) < 0 ? states.size() : indexOf(state));
      StateRecord r = new StateRecord();
      r.e1 = e1;
      r.e2 = e2;
      r.state = state;
      // Restoring to this mark undoes every binding made while the state was being matched.
      r.mark = mark();
      states.addElement(r);
   }

   public void select(Testable state) {
      selected = state;
   }

   /**
    * A state given up on (keep false) is forgotten, so that nextMatch never
    * steps an exhausted state again; it is recorded anew when bound again.
    */
   public void restore(Testable state, boolean keep, Environment env) {
      int i = indexOf(state);
      if (i < 0)
         return;
      restore(((StateRecord) states.elementAt(i)).mark);
      // With keep true the state itself stays (i + 1), and only the states inside it are
      // forgotten.
      restoreSize(keep ? i + 1 : i);
   }

   public boolean advance(Testable state, Environment env) {
      int i = indexOf(state);
      // A state not recorded is never stepped.
      return (i >= 0) && step(i, env);
   }

   public void invalidState(Environment env) {
      states.removeAllElements();
      selected = null;
   }

   private int indexOf(Testable state) {
      for (int i = states.size() - 1; i >= 0; i--) {
         if (((StateRecord) states.elementAt(i)).state == state)
            return i;
      }
      return -1;
   }

   /**
    * Steps the last state recorded after index first that has another
    * assignment; the exhausted ones met on the way and those after the
    * stepped one are forgotten, and their bindings undone.
    */
   private boolean step(int first, Environment env) {
      for (int i = states.size() - 1; i > first; i--) {
         StateRecord r = (StateRecord) states.elementAt(i);
         // The bindings made under the state are undone and later states dropped before testing.
         // The next assignment then starts from the bindings it was bound with.
         restore(r.mark);
         restoreSize(i + 1);
         if (r.state.test(env))
            return true;
         // An exhausted state is removed, so the loop falls back to the state enclosing it. For
         // example, with [A, B, C] and C exhausted, B is stepped next.
         states.removeElementAt(i);
      }
      return false;
   }
}
