/*
 * Holds a growable list of child expressions in a Vector and is the list value of the expression
 * language, with a cached flag saying whether every child is constant. Evaluation, the element
 * mutators and destructuring assignment all read or update that flag, so once a list is found
 * fully constant, later evaluate calls return it without walking the children. List methods such
 * as push or indexOf reach an array through the single static ListFunctions table, whose handlers
 * cast the receiver back to ArrayExpression and call the mutators here. Equality and hashing go
 * through ArrayUtils, and equality accepts any IndexedExpressionList.
 */
package calrira.expr;

import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.pattern.Bindings;
import java.util.Vector;

public class ArrayExpression
   extends CompositeExpression
   implements IndexedExpressionList, Assignable, Formattable, DeepCopyable
{
   /**
    * Set by evaluate once every child proved constant, and by clear; while it is true, evaluate
    * returns this directly. setElement and insertElement AND it with the new element's flag, so
    * adding a non-constant element drops it, while removeElement leaves it unchanged.
    */
   protected boolean constant;

   /**
    * One table shared by every array instance; getFunctions returns it whatever environment is
    * given.
    */
   protected final static ListFunctions functions = new ListFunctions();

   /**
    * Created lazily by getContext and kept, so repeated calls return the same frame.
    */
   private EmptyObjectFrame reference;

   public ArrayExpression(final int i)
   {
      super(i);
      // The flag starts false, so the first evaluate call inspects the children.
      constant = false;
      reference = null;
   }

   /**
    * Constructs a new array expression as a shallow copy of the elements of the
    * specified element.
    * 
    * @param s the array expression from which to construct this new array
    */
   public ArrayExpression(final ArrayExpression s)
   {
      super(s);
      synchronized (s)
      {
         constant = s.constant;
         // A copy builds its own frame on its first getContext instead of sharing the source's
         // frame.
         reference = null;
      }
   }

   /**
    * Takes the source's constant flag along with the children the superclass copies to the given
    * depth; deepCopy uses this constructor.
    */
   public ArrayExpression(final ArrayExpression s, final int recurseLevels)
   {
      super(s, recurseLevels);
      constant = s.constant;
      reference = null;
   }

   public ArrayExpression(final Expression[] _elements)
   {
      super(_elements);
      constant = false;
      reference = null;
   }

   public ArrayExpression(final Vector v)
   {
      super(v);
      constant = false;
      reference = null;
   }

   /**
    * While every child so far is constant, each one is evaluated and written back into this array.
    * At the first non-constant child it switches to a fresh array, copies the already evaluated
    * leading children into it, and evaluates every remaining child into that array. Example: for
    * [1, x, 2], child 0 is evaluated in place; a new array then receives child 0, x's value and
    * 2's value, and that new array is returned while this one stays non-constant.
    */
   public Expression evaluate(final Environment env)
      throws ExpressionException
   {
      if (constant)
        return this;

      final int n = getChildCount();
      boolean isConstant = true;
      ArrayExpression newArray = null;
      for (int i = 0; i < n; i++)
      {
         final Expression tmp = getChild(i);
         if (isConstant && tmp.isConstant())
            setElement(i, tmp.evaluate(env), env);
         else
         {
            if (isConstant == true)
            {
               isConstant = false;
               newArray = new ArrayExpression(n);
               // These leading children were already replaced by their evaluated values in this
               // array, so they are copied as they are.
               for (int j = 0; j < i; j++)
                  newArray.setElement(j, getChild(j), env);
            }

            newArray.setElement(i, tmp.evaluate(env), env);
         }
      }

      // Reached only when every child was constant, so the flag is cached and later calls skip the
      // walk.
      if (isConstant)
      {
         constant = true;
         return this;
      }
      else
         return newArray;
   }

   public boolean isConstant()
   {
      return constant;
   }

   /**
    * Writing at or past the end grows the list. Example: index 5 on a 3-element list sets the size
    * to 6, fills slots 3 and 4 with UndefinedValue and stores the element at 5. A negative index
    * is rejected before anything changes.
    */
   public synchronized void setElement(final int index, final Expression element,
                                       final Environment env)
      throws StacklessException
   {
      final int n = getChildCount();
      if (index < 0)
         throw new StacklessException("Cannot assign to negative index " + index, this);

      if (index >= n)
      {
         // Ensure we have enough space for all array elements
         if (children == null)
            children = new Vector(index + 1);
         // Vector.setSize pads with nulls, and the loop below replaces each padded slot before
         // index.
         children.setSize(index + 1);

         // Fill any gap before the new element with undefined values.
         for (int i = n; i < index; i++)
            children.setElementAt(UndefinedValue.INSTANCE, i);
      }

      // Set the element
      children.setElementAt(element, index);

      // Update the constant flag
      constant = constant && element.isConstant();
   }

   /**
    * Shifts the elements at and after index up by one. Vector.insertElementAt rejects an index
    * greater than the current size, so on a list with no storage only index 0 can succeed.
    */
   public void insertElement(final int index, final Expression element)
      throws StacklessException
   {
      // Allocate an array if needed, then insert
      if (children == null)
         children = new Vector(index + 1);
      children.insertElementAt(element, index);

      // Update the constant flag
      constant = constant && element.isConstant();
   }

   /**
    * Indices at or past the end leave the list unchanged, and the constant flag is never touched
    * here.
    */
   public void removeElement(final int index)
   {
      if (index < getChildCount())
         children.removeElementAt(index);
   }

   /**
    * An empty list counts as constant, so the flag is set even if it was false before.
    */
   public void clear()
   {
      if (children != null)
         children.removeAllElements();
      constant = true;
   }

   @Override
   public void assign(final Expression elements, final Environment env)
      throws ExpressionException
   {
      // Destructuring assignment: each child of this array must itself be Assignable and receives
      // the child of elements at the same index, or UndefinedValue when elements is shorter.
      // Example: [a, b, c] assigned from a 2-element list gives a the first value, b the second
      // and c UndefinedValue.
      final int n = getChildCount();
      final int m = elements.getChildCount();
      int start = 0;

      // If m==0 and n > 0, then the whole value is assigned to the first
      // element.
      if (m == 0 && n > 0)
      {
         final Expression firstElement = getChild(0);
         if (!(firstElement instanceof Assignable))
            throw new StacklessException("Could not assign to " + firstElement, this);

         ((Assignable) firstElement).assign(elements, env);
         // Because m is 0 on this path, the loop below gives every remaining target
         // UndefinedValue.
         start = 1;
      }

      for (int i = start; i < n; i++)
      {
         final Expression child = getChild(i);
         // A non-assignable child stops the loop with an exception, but the targets before it have
         // already been assigned.
         if (!(child instanceof Assignable))
            throw new StacklessException("Could not assign to " + child, this);

         final Assignable a = (Assignable) child;
         if (i >= m)
            a.assign(UndefinedValue.INSTANCE, env);
         else
            a.assign(elements.getChild(i), env);
      }
   }

   @Override
   public ExpressionIterator getEnumeration(final Environment env)
   {
      // Each call returns a new enumerator over this same list.
      return new ListEnumerator(this);
   }

   @Override
   public FunctionLookup getFunctions(final Environment env)
   {
      return functions;
   }

   @Override
   public SymbolAccessor getContext(final Environment env)
   {
      if (reference == null)
         reference = new EmptyObjectFrame(this);

      return reference;
   }

   @Override
   public boolean matchesName(final String name)
   {
      return name.equals("array");
   }

   @Override
   public boolean isEquivalentTo(final Expression e, final Bindings b,
                                 final Environment env, final boolean assign)
   {
      // Any IndexedExpressionList can match, not only another ArrayExpression; the bindings and
      // assign flag go to childrenEqual unchanged.
      if (this == e)
         return true;

      if (!(e instanceof IndexedExpressionList))
         return false;

      return childrenEqual(e, b, env, assign);
   }

   @Override
   public String getTypeName()
   {
      return "array";
   }

   @Override
   public Expression deepCopy(final int recurseLevels)
   {
      return new ArrayExpression(this, recurseLevels);
   }

   @Override
   public int hashCode()
   {
      return ArrayUtils.hashCodeOf((IndexedExpressionList) this);
   }

   @Override
   public boolean equals(final Object o)
   {
      // Equality accepts any IndexedExpressionList, so an array can compare equal to a list of
      // another type.
      if (!(o instanceof IndexedExpressionList))
         return false;

      return ArrayUtils.listsEqual((IndexedExpressionList) this, (IndexedExpressionList) o);
   }

   public void prepareForHashing()
   {}

   static class ListFunctions
      extends FunctionTable
   {
      /**
       * Registers each list method under its script name, and each handler gets this table and
       * builtIn false. indexOf, lastIndexOf, subsets, lexicographicPermute and timSort are each
       * registered with handlers that take different numbers of arguments.
       */
      private ListFunctions()
      {
         super("BasicListExpression");

         try
         {
            register("push", new PushFunction(this, false));
            register("pushAll", new PushAllFunction(this, false));
            register("pop", new PopFunction(this, false));
            register("insert", new ListInsertFunction(this, false));
            register("removeValue", new ListRemoveValueFunction(this, false));
            register("removeAll", new ListRemoveAllValuesFunction(this, false));
            register("remove", new ListRemoveAtFunction(this, false));
            register("remove", new ListRemoveRangeFunction(this, false));
            register("removeLen", new ListRemoveLengthFunction(this, false));
            register("removeRandom", new RemoveRandomFunction(this, false));
            register("shallowCopy", new ShallowCopyFunction(this, false));
            register("permute", new PermuteFunction(this, false));
            register("lexicographicPermute", new LexicographicPermuteFunction(this, false));
            register("lexicographicPermute", new LexicographicPermuteWithFunction(this, false));
            register("pushFirst", new PushFirstFunction(this, false));
            register("popFirst", new PopFirstFunction(this, false));
            register("combinations", new CombinationsFunction(this, false));
            register("subsets", new SubsetsFunction(this, false));
            register("subsets", new SubsetsWhereFunction(this, false));
            register("shuffle", new ShuffleFunction(this, false));
            register("clear", new ClearFunction(this, false));
            register("contains", new ContainsFunction(this, false));
            register("indexOf", new IndexOfFunction(this, false));
            register("indexOf", new IndexOfFromFunction(this, false));
            register("lastIndexOf", new LastIndexOfFunction(this, false));
            register("lastIndexOf", new LastIndexOfFromFunction(this, false));
            register("transpose", new TransposeFunction(this, false));
            register("dimensions", new DimensionsFunction(this, false));
            register("isEmpty", new IsEmptyFunction(this, false));
            register("peek", new PeekFunction(this, false));
            register("timSort", new TimSortFunction(this, false));
            register("timSort", new TimSortWithFunction(this, false));
            register("timSort", new TimSortWithRangeFunction(this, false));
            register("getColumn", new GetColumnFunction(this, false));
            register("setColumn", new SetColumnFunction(this, false));
            register("get", new ListGetDefaultFunction(this, false));
            register("insertColumn", new ListInsertColumnFunction(this, false));
            register("removeColumn", new ListRemoveColumnFunction(this, false));

         } catch (final Throwable t)
         {
            // sneakyThrow never returns, so any failure from register leaves the constructor with
            // the original throwable, checked or not.
            throw sneakyThrow(t);
         }
      }

      // Rethrows any throwable unchanged without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown)
         throws T
      {
         // The cast to T is unchecked and erased at run time, so the throwable is neither checked
         // nor wrapped.
         throw (T) thrown;
      }
   }
}
