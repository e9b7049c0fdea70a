package calrira.expr;

import calrira.function.DefaultComparator;
import calrira.function.FunctionLookup;
import calrira.function.TableMerger;
import calrira.function.ValueComparison;

/**
 * An OrderedListExpression is an Expression that holds an ordered list of Expressions.  An
 * OrderedListExpression is backed by an ArrayExpression.
 */

public class OrderedListExpression extends ArrayExpression implements DeepCopyable {

    /**
     * Ordering used for every search and insert; the constructors replace null with
     * DefaultComparator.INSTANCE, so it is never null after construction.
     */
    ValueComparison comparator;
	/**
	 * Optional key expression passed to every comparison; null means elements are compared
	 * directly.
	 */
	Expression keyExpr;

    public static final String orderedListName = "OrderedList";

    ///// Function Table /////
    private static final FunctionLookup functionDefinition = TableMerger.mergeTables(ArrayExpression.functions, new OrderedListFunctionTable( "OrderedListExpression") {
		{
			// The first two "insert" registrations share a name and differ in arity, so
			// insert[pos, value] is rejected while insert[value] inserts in order.
			try {
				register("insert", new InsertPositionDisallowed(this, false));                     
				register("insert", new InsertElement(this, false));               
				register("insertUnique", new InsertUniqueElement(this, false));    
				// Push-style methods are registered only to reject, since appending at an end
				// would break the sorted order.
				register("pushAll", new PushAllDisallowed(this, false));                    
				register("pushAll", new PushAllIterableDisallowed(this, false));            
				register("push", new PushDisallowed(this, false));                      
				register("pushFirst", new PushFirstDisallowed(this, false));                 
				// shuffle returns a plain ArrayExpression copy, because a shuffled OrderedList
				// could not keep its ordering invariant.
				register("shuffle", new ShuffleCopy(this, false));                      
				register("shallowCopy", new ShallowCopy(this, false));                  
				register("contains", new ContainsElement(this, false));                  
				register("insertAll", new InsertAllElements(this, false));              
				register("insertAllUnique", new InsertAllUniqueElements(this, false)); 
				register("indexOf", new IndexOfElement(this, false));                  
				register("binarySearch", new BinarySearchElement(this, false));         
			} catch (Throwable e1) {
				// Pass the original exception on unchanged
				throw rethrow(e1);
			}
		}
	});


    /////////////////////////////////////////////////////////////////
    //
    //   Constructors

    /**
     * Create a new empty OrderedListExpression.
     *
     * @param comparator A comparator to use for ordering the list.
     */
    public OrderedListExpression(int flags, ValueComparison comparator)  {
		this(flags, comparator, null);
    }


    /**
     * Create a new empty OrderedListExpression.
     *
     * @param comparator An optional comparator to use for ordering the list.
     * @param keyExpr	 An optional expression for a key, if values in the collection are to
     *                   be transformed by a key and compared according to that key.
     */
    public OrderedListExpression(int flags, ValueComparison comparator, Expression keyExpr)  {
		super(flags);
		
        // A null comparator falls back to the default, so later compare calls need no null check.
        if (comparator == null)
            this.comparator = DefaultComparator.INSTANCE;
        else
            this.comparator = comparator;
        
        this.keyExpr = keyExpr;
    }

    /**
     * Create a shallow copy of the given OrderedListExpression.
     *
     * @param original The list to copy.
     */
    public OrderedListExpression(OrderedListExpression original) {
        // Shares the comparator and key expression with the original; copying elements alone would
        // lose how they were ordered.
        super(original);
        this.comparator = original.comparator;
        this.keyExpr = original.keyExpr;
    }

	/**
	 * Create a copy of the given OrderedListExpression with the given flags.
	 */
	public OrderedListExpression(OrderedListExpression original, int flags) {
		super(original, flags);
		this.comparator = original.comparator;
        this.keyExpr = original.keyExpr;
	}
	
    ///// Functions for Expressions /////

    public FunctionLookup getFunctions(Environment env) {
		return functionDefinition;
	}

    public String getName() {
        return orderedListName;
    }

    /**
     * Matches both "array" and the OrderedList name.
     *
     * @param name A name to match.
     */
    public boolean matchesName(String name) {
        // Also answering to "array" lets code that expects an array accept an OrderedList.
        return name.equals("array") || name.equals(orderedListName);
    }

	public ValueComparison getComparator() {
		return comparator;
	}

    public Expression getKeyExpr() {
        return keyExpr;
    }

    ///// Methods for this type of Expression /////
    
    /**
     * Insert the new element at the correct index in the array list.
     *
     * @return the index at which the element was inserted.
     */
    public int insertOrdered(Expression e, Environment env, boolean allowDuplicates)
        throws ExpressionException {
        // The search result is used as the insertion point, so it must lie between 0 and
        // getChildCount() inclusive; inserting there keeps the list sorted.
        int i = ArrayUtils.binarySearch(this, e, comparator, env, keyExpr);

        // Insert duplicates?
        if (allowDuplicates ||

            // Unless this element is off the end
            i >= getChildCount() ||

            // Or (if we don't allow duplicates) unless this
            // element isn't an exact duplicate of the previous one
            (!allowDuplicates && comparator.compare(e, getChild(i), env, keyExpr) != 0) ) {

            // Reached when duplicates are allowed, when the point is past the end, or when the
            // child at the point compares unequal, so a unique insert skips only an exact
            // comparator match.
            super.insertElement(i, e);
        }
        // The index is returned even when nothing was inserted; for a skipped duplicate it is the
        // position of the existing equal element.
        return i;
    }

    /**
     * Insert all elements of the given IndexedExpressionList in order into the list.
     *
     * @param isAllowDuplicates Pass in TRUE to insert duplicates into the list, otherwise pass
     * in false to not insert duplicates according to the comparator.
     */
    public void insertAllOrdered(Expression list, Environment env, boolean isAllowDuplicates) 
        throws ExpressionException {
        // The lock on this list makes one insertAll call add all its elements without another
        // synchronized insertAll interleaving.
        synchronized(this) {
            if (list instanceof IndexedExpressionList) {
                int size = list.getChildCount();
                for (int i = 0; i < size; i++) {
                    try {
                        insertOrdered(list.getChild(i), env, isAllowDuplicates);
                    }
                    catch (InvalidChildException ie) {
                        // A failing child is reported and skipped, so the remaining elements are
                        // still inserted.
                        env.outputln("OrderedListExpression.insertAllOrdered:  Unexpected " +
                                     "InvalidChildException for element " + i);
                    }
                }
            }

            // Enumerable?
            else if (list instanceof Enumerable) {
                Enumerable nrc = (Enumerable)list;
                ExpressionIterator ni = nrc.getEnumeration(env);
                try {
                    Expression e;
                    while ((e = ni.getNext(env)) != null)
                        insertOrdered(e, env, isAllowDuplicates);
                } finally {
                    // The iterator is disposed even if a comparison throws partway through.
                    ni.dispose();
                }
            }

            // Single element?
            else
                insertOrdered(list, env, isAllowDuplicates);
        }
    }

    /**
     * Determine if this list contains the given element.
     */
    public boolean contains(Expression e, Environment env)
        throws ExpressionException {
        // The search gives only a candidate position, so equality is checked separately; an empty
        // list or a value past the end gives false.
        int i = ArrayUtils.binarySearch(this, e, comparator, env, keyExpr);

        // If we are off the end of the array, then not found
        if (i >= 0 && i < getChildCount()) {

            // Does |e| exactly equal the child at the index we found?  If so,
            // return TRUE.
            return (comparator.compare(e, getChild(i), env, keyExpr) == 0);
        } else
            return false;
    }

    /**
     * Find the location in this list of te given element, and return the index.
     */
    public int indexOf(Expression e, Environment env)
        throws ExpressionException {
        // Returns -1 when the value is absent, never the insertion point; callers use binarySearch
        // for that.
        int i = ArrayUtils.binarySearch(this, e, comparator, env, keyExpr);

        // If we are off the end of the array, then not found
        if (i >= 0 && i < getChildCount()) {

            // Does |e| exactly equal the child at the index we found?  If so,
            // return its index.
            if (comparator.compare(e, getChild(i), env, keyExpr) == 0)
                return i;
            else
                return -1;
        } else
            return -1;
    }

    public OrderedListExpression copyWithFlags(int flags) {
        return new OrderedListExpression(this, flags);
    }

    public Expression deepCopy(int flags) {
        return copyWithFlags(flags);
    }

    /**
     * Table subclass that carries the rethrow helper used by the static initializer.
     */
    static class OrderedListFunctionTable extends calrira.function.FunctionTable {

		private OrderedListFunctionTable(String className) { super(className); }

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
