package calrira.expr;

import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.pattern.Bindings;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A mutable set of hashing expressions, kept as the keys of a Hashtable whose values are always
 * Boolean.TRUE. Membership follows each element's equals and hashCode.
 */
public class SetValue extends TerminalExpression implements ExpressionSet,
  Formattable, DeepCopyable, HashingExpression {
   private Hashtable elements;
   private EmptyObjectFrame view;

   private static final BasicSetFunctions functions = new BasicSetFunctions();

   /**
    * Construct a new, empty set.
    */
   public SetValue() {
      super();
      elements = new Hashtable(5); // Use lower-than-average initial capacity
      view = null;  // Created when needed.
   }

   /**
    * A maxDepth of 0 clones the table, so the new set has its own table but shares the element
    * objects. A negative depth is passed on unchanged. A positive depth is reduced by one per
    * level; for example, 2 copies each element with depth 1.
    */
   public SetValue(SetValue s, int maxDepth) {
      view = null;  // Created when needed.

      if (maxDepth != 0) {
         elements = new Hashtable(s.elements.size());
         Enumeration e = s.elements.keys();

         int nextDepth = 0;
         if (maxDepth < 0)
            nextDepth = maxDepth;
         else
            nextDepth = maxDepth-1;

         while (e.hasMoreElements()) {
            HashingExpression he = (HashingExpression) e.nextElement();
            // Elements that are not DeepCopyable are shared with the original set.
            if (he instanceof DeepCopyable) {
               he = (HashingExpression) ((DeepCopyable) he).deepCopy(nextDepth);
            }
            elements.put(he, Boolean.TRUE);
         }
      } else {
         elements = (Hashtable) s.elements.clone();
      }
   }

   /**
    * Returns true if this set contains the given element
    */
   public boolean contains(HashingExpression element) {
      // Uses equals, not identity. A null element throws NullPointerException from Hashtable.
      return elements.get(element) != null;
   }

   /**
    * Add the given element to the set
    */
   public void add(HashingExpression element) {
      // Adding an element equal to one already present leaves the size unchanged.
      elements.put(element, Boolean.TRUE);
   }

   /**
    * Remove the given element from the set.  If the element is not in the
    * set, this will do nothing.
    */
   public void remove(HashingExpression element) {
      elements.remove(element);
   }

   /**
    * Returns an iterator over the elements in the set.
    */
   public Enumerable iterator() {
      // Order is the hashtable's order, not insertion order.
      return new EnumerationValue(elements.keys(),
         KeyPassthrough.INSTANCE);
   }

   /**
    * A set evaluates to itself.
    */
   public Expression evaluate(Environment environment) throws ExpressionException {
      return this;
   }


   /**
    * Determines whether this expression can be interprated as the given type.
    * Matches the following:
    *
    * set
    *
    * @param s the name of the class for which to check
    * @return true if it matches
    */
   public boolean matchesName(String s) {
      return (s.equals("set"));
   }

   /**
    * Return true if we don't care at all about which thread of execution
    * accesses these values, or we know that they're always going to be able
    * to redo the computation.
    *
    * @return false
    */
   public boolean isConstant() {
      // Sets are mutable, so they are never treated as constant.
      return false;
   }

   /**
    * Return an enumeration that enumerates the elements of this set.
    *
    * @param env environment
    * @return an Enumeration
    */
   public ExpressionIterator getEnumeration(Environment env)
   throws ExpressionException {
      // Each call gives a new iterator over the keys present when it is created.
      return new SetIterator();
   }

   /**
    * All sets share one static function table.
    */
   public FunctionLookup getFunctions(Environment env) {
      return functions;
   }

   /**
    * Return a Frame that provides read-only introspection into this set.
    * It is created when first needed.
    */
   public SymbolAccessor getContext(Environment env) {
      if (view == null) {
         view = new EmptyObjectFrame(this);
      }
      return view;
   }


   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env,
      boolean assignValues) {

      // Pattern equivalence is identity only, unlike equals, which compares contents.
      return this == e;
   }

   public String getTypeName() {
      return "set";
   }

   public int size() {
      return elements.size();
   }

   // Remove all elements from this set.
   public void clear() {
      elements.clear();
   }

   public boolean isEmpty() {
      return elements.isEmpty();
   }

   public Expression deepCopy(int maxDepth) {
      return new SetValue(this, maxDepth);
   }

   /**
    * XOR does not depend on enumeration order, so equal sets hash alike whatever their table
    * layout. An empty set hashes to the seed value.
    */
   public int hashCode() {
      Enumeration e = elements.keys();
      int v = 2044383639;

      while (e.hasMoreElements()) {
         v ^= ((HashingExpression) e.nextElement()).hashCode();
      }

      return v;
   }

   /**
    * Compares contents against any ExpressionSet. An evaluation failure is printed to stderr and
    * counts as unequal.
    */
   public boolean equals(Object other) {
      try {
         if (!(other instanceof ExpressionSet))
            return false;

         return SetUtils.equalSets(this, (ExpressionSet) other);
      }
      catch (ExpressionException ee) {
         System.err.println("BasicSetExpression.equals:  Evaluation exception:\n  " + ee);
         return false;
      }
   }

   /**
    * Prepare object for hashing.  No preparation is required for SetValues.
    */
   public void prepareForHashing() {
   }

   /**
    * getNext returns null once every key has been returned.
    */
   private class SetIterator implements ExpressionIterator {
      private Enumeration e;

      public SetIterator() {
         e = elements.keys();
      }

      public Expression getNext(Environment env) throws ExpressionException {
         if (e.hasMoreElements())
            return (Expression) e.nextElement();
         else
            return null;
      }

      public void dispose() {
         e = null;
      }
   }

   //---------------------- Set Functions

   static class BasicSetFunctions extends FunctionTable {
      BasicSetFunctions() {
         super("BasicSetExpression");
         // The function constructors declare checked exceptions; pass them on unchecked.
         try {
            register("clear", new SetClearFunction(this, false));
            register("put", new SetPutFunction(this, false));
            register("contains", new SetContainsFunction(this, false));
            register("remove", new SetRemoveFunction(this, false));
            register("shallowCopy", new SetShallowCopyFunction(this, false));
            register("subsets", new SetSubsetsFunction(this, false));
            // Same name again, this time in the two-argument form taking the includeEmpty and
            // includeAll flags.
            register("subsets", new SetSubsetsFlagsFunction(this, false));
            register("putAll", new SetPutAllFunction(this, false));
            register("copyAndPut", new SetCopyAndPutFunction(this, false));
            register("copyAndRemove", new SetCopyAndRemoveFunction(this, false));
            register("isEmpty", new SetIsEmptyFunction(this, false));
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      /**
       * The unchecked cast to T is erased, so a checked Throwable escapes without being declared.
       * It is the same object, rethrown unchanged. The return type exists only so callers can
       * write "throw rethrow(...)"; the method never returns normally.
       */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
