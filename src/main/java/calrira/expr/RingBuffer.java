package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.function.SymbolFunctionAdapter;
import calrira.function.ThisMethodFunction;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.pattern.Bindings;

/**
 * A RingBuffer is a fixed-size array that is filled from the end toward the front and wraps
 * around if we reach the end and there is more room in the array.
 *
 * <p>Basically, our getChild() method will need to do some special calculations with mod().
 *
 * <p>This ring buffer will overwrite the oldest element when elements are added to the end and the array is
 * full (or order is specified oppositely).
 *
 */
public class RingBuffer implements IndexedExpressionList, Formattable, DeepCopyable {
    /**
     * Physical storage of length capacity. The logical order starts at slot (head - size) modulo
     * capacity and runs forward with wrap-around.
     */
    public Expression[] elements;
    private int capacity;  // Maximum number of elements the array can hold.
    private int head;      // Physical array index of the slot after the newest element.
    private int size;      // The number of elements in the array.

    /**
     * One method table is shared by every RingBuffer and is built only once.
     */
    protected static final RingBufferFunctions FUNCTIONS = new RingBufferFunctions();

    /**
     * Constructs an empty RingBuffer.
     *
     * @param capacity   The maximum size of the RingBuffer.
     */
    public RingBuffer(int capacity) {
        // The capacity is fixed for the life of the buffer. Nothing resizes elements.
        this.capacity = capacity;
        elements = new Expression[capacity];
        size = 0;
        head = 0;
    }

    /**
     * Deep Copy constructor. Copies the elements array into a new array of identical size.
     *
     * @param item2  the RingBuffer to copy
     * @param depth  the number of levels to copy
     */
    public RingBuffer(RingBuffer item2, int depth) {
        // The copy is rebuilt oldest-first through add, so its head ends at size modulo capacity
        // wherever the source's head was. Elements that are not DeepCopyable are shared with the
        // source.
        capacity = item2.capacity;
        head = 0;
        size = 0;
        elements = new Expression[capacity];
        int size2 = item2.getChildCount();
        // A negative depth is passed down unchanged. A non-negative depth decreases by one per
        // level.
        int newDepth = depth >= 0 ? depth - 1 : depth;
        try {
            for (int i = 0; i < size2; i++) {
                Expression exp = item2.getChild(i);
                if (exp instanceof DeepCopyable)
                    exp = ((DeepCopyable) exp).deepCopy(newDepth);
                this.add(exp);
            }
        } catch (InvalidChildException e) {
            // Indices stay below the source size, so getChild should not throw here.
            System.err.println("RingBuffer:  Unexpected InvalidChildException:\n  " + e);
        }
    }

    /**
     * Returns the total number of elements the calling RingBuffer could hold.
     */
    public int getCapacity() {
        return capacity;
    }

    public int getChildCount() {
        return size;
    }

    /**
     * Gets the specified child of the ring buffer, where 0 is the first element that has the longest time
     * in the array.
     *
     * @param n the zero-indexed child number
     * @return the requested child
     * @throws InvalidChildException
     */
    public Expression getChild(int n) throws InvalidChildException {
        if (n < size && n >= 0) {
            // Adding capacity keeps the dividend non-negative, because Java's % keeps the sign of
            // the dividend. Example: with capacity 4, head 1 and size 3, child 0 is in slot 2 and
            // child 2 is in slot 0.
            return elements[(head - size + n + capacity) % capacity];
        } else {
            throw new InvalidChildException(
                    "RingBuffer.getChild:  Attempted to get child " + n +
                    " but only " + size + " elements are in the list.", this);
        }
    }

    /**
     * Sets the specified child of the ring buffer
     *
     *
     * @param n the zero-indexed child number
     * @param item  the item to put in the slot.  It must not be null.
     * @param environment    Environment for operation
     * @throws StacklessException
     */
    public void setElement(int n, Expression item, Environment environment) throws StacklessException {
        // Any index below capacity is accepted, including indices at or past the current size.
        if (n >= 0 && n < capacity) {
            // Any gap between the current end and n is filled with undefined values.
            for (int i = size; i < n; i++)
                elements[(head - size + i + capacity) % capacity] = UndefinedValue.INSTANCE;
            elements[(head - size + n + capacity) % capacity] = item;
            // Setting at or beyond size grows the list to n + 1 elements and moves head past slot
            // n. Example: with capacity 5, head 3 and size 2 the start is slot 1. Setting n = 3
            // writes slot 4, head becomes 0 and size becomes 4, and the start is still slot 1.
            if (n >= size) {
                // Keep the start of the list in place when the list grows.
                head = (head - size + n + 1 + capacity) % capacity;
                size = n + 1;
            }
        } else {
            throw new StacklessException("RingBuffer.setChild:  Attempted to set child "
                                         + n + " but maximum capacity is " + capacity + ".", this);
        }
    }

    public boolean isFull() {
        return size == capacity;
    }

    /**
     * Add an element onto the end of the ring buffer.  If the buffer is larger than capacity, the
     * earliest object will be overwritten.
     *
     * @param item  the item to add to the end of the list.  It must not be null.
     */
    public void add(Expression item) {
        // Always write to the next slot then update things.
        // This will overwrite if the array is full.
        elements[head] = item;
        // Example: with capacity 3, head 2 wraps to 0 after the write. When the buffer is full,
        // the slot just written held the oldest element, so the start advances along with head.
        head = (head + 1)%capacity;

        // If we haven't filled the array yet, increase its size.  Otherwise, the oldest element was overwritten.
        if (size < capacity)
            size++;
    }


    /**
     * Add an element onto the front of the ring buffer.  If the buffer is larger than capacity, the
     * the content will be overwritten, starting with the last value.
     *
     * @param item  the item to add to the front of the list.  It must not be null.
     */
    public void addFirst(Expression item) {
        // Always write to the next available slot to the before the "start" of the list.
        // This will overwrite if the array is full.
        elements[(head - size - 1 + capacity) % capacity] = item;

        // If we haven't filled the array yet, increase its size.
        // Otherwise, the written element has automatically replaced
        // the last element and also everything else has been left in the right place.
        if (size < capacity) {
            // Growing only size moves the start back by one, onto the slot just written, while
            // head stays put. When the buffer is full, the write lands on the newest element's
            // slot and head steps back, so that slot becomes the start. Example: with capacity 4
            // and head 2, slot 1 is overwritten and head becomes 1.
            size++;
        }
        else {
            // The array is full, so update head.
            head = (head - 1 + capacity) % capacity;
        }
    }


    /**
     * Appends the contents of the specified array to this ring buffer.
     *
     * @param item   The array to append to this array.
     * @throws StacklessException
     */
    public void appendAll(Expression item, Environment environment)
    throws StacklessException, ExpressionException {
        // Lists are copied by index and other enumerables are streamed. Anything else is converted
        // to a list first.
        if (item instanceof IndexedExpressionList) {
            appendAllChildren((IndexedExpressionList) item, environment);
        } else if (item instanceof Enumerable) {
            appendEnumeration((Enumerable) item, environment);
        } else {
            IndexedExpressionList list = ArrayUtils.toList(item, environment);
            appendAllChildren(list, environment);
        }
    }

    /**
     * Appends the contents of the specified array to this ring buffer.  Can be used for CompositeExpressions quickly.
     *
     * @param item the array to append to this array
     */
    private void appendAllChildren(IndexedExpressionList item, Environment environment) throws StacklessException {
        // Figure out where to start copying if the stack is bigger than our circular buffer can hold.
        int size2 = item.getChildCount();
        // Only the last capacity elements can remain, so earlier ones are skipped. Example: with
        // capacity 3 and 5 source items, items 2, 3 and 4 are copied.
        int offset = 0;

        if (size2 > capacity)
            offset = size2 - capacity;
        try {
            for (int i = offset; i < size2; i++) {
                this.add(item.getChild(i));
            }
        } catch (InvalidChildException e) {
            // Indices stay within the source size, so this failure is only reported and not
            // rethrown.
            environment.outputln("RingBuffer.appendAll:  Unexpected InvalidChildException.");
        }
    }

    /**
     * Appends the contents of the specified enumeration object to this array.
     *
     * @param item the list or enumeration  to append to this array
     */
    private void appendEnumeration(Enumerable item, Environment environment)
    throws StacklessException, ExpressionException {
        // Could be a non-finite enumeration so we can't try to be fancy.
        Expression currentExpr;
        // The iterator is disposed even if getNext or add throws. An endless enumeration keeps
        // this loop running indefinitely.
        ExpressionIterator e = item.getEnumeration(environment);
        try {
            while ((currentExpr = e.getNext(environment)) != null) {
                this.add(currentExpr);
            }
        } finally {
            e.dispose();
        }
    }

    /**
     * Removes the oldest elements of the calling RingBuffer and returns them. <b>Warning: be sure to check that the
     * returned object is not null, which signals that the RingBuffer is empty.</b>
     *
     * @return The oldest element of the calling RingBuffer, removed from the RingBuffer. Will return null
     *         if the RingBuffer is empty.
     */
    public Expression removeFirst() {
        if (size == 0) return null;

        // The oldest slot is cleared and size shrinks, which moves the start forward. Head is left
        // alone because it marks the slot after the newest element.
        int arrayIndex = (head - size + capacity) % capacity;
        Expression retVal = elements[arrayIndex];
        elements[arrayIndex] = null;
        size--;
        return retVal;
    }

    /**
     * Removes the most recent elements of the calling RingBuffer and returns them. <b>Warning: be sure to check that the
     * returned object is not null, which signals that the RingBuffer is empty.</b>
     *
     * @return The newest element of the calling RingBuffer, removed from the RingBuffer. Will return null
     *         if the RingBuffer is empty.
     */
    public Expression removeLast() {
        if (size == 0) return null;

        // The newest element sits just before head. Head steps back, wrapping from 0 to capacity -
        // 1.
        int arrayIndex =  (head - 1 + capacity) % capacity;
        head--;
        if (head < 0) head =  capacity - 1;
        Expression retVal = elements[arrayIndex];
        elements[arrayIndex] = null;
        size--;
        return retVal;
    }

    public ExpressionIterator getEnumeration(Environment environment) throws ExpressionException {
        return new ListEnumerator(this);
    }

    public Expression evaluate(Environment environment)  throws ExpressionException
    {
        // Produces a new ArrayExpression of the evaluated elements, oldest first. The buffer's own
        // slots are not replaced.
        CompositeExpression newArray = new ArrayExpression(size);
        int i = (head - size + capacity) % capacity;
        for (int status = 0; status < size; status++) {
            Expression e = elements[i].evaluate(environment);
            newArray.addChild(e);
            i = (i + 1) % capacity;
        }
        return newArray;
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment environment, boolean ignoreLexicalStuff) {
        if (this==expr)
            return true;
        return ArrayUtils.matchesElements(this, expr, bindings, environment, ignoreLexicalStuff);
    }

    public static final String TYPE_NAME = "RingBuffer";

    public String getTypeName() {
        return TYPE_NAME;
    }

    public boolean matchesName(String typeName2) {
        // The buffer also answers to "array", so it matches where an array type is asked for.
        if (typeName2 == TYPE_NAME || typeName2 == "array") {
            return true;
        } else
            return false;

    }

    public int hashCode() {
        return ArrayUtils.hashCodeOf(this);
    }

    public boolean equals(Object item) {
        if (!(item instanceof IndexedExpressionList)) return false;
        return ArrayUtils.listsEqual(this, (IndexedExpressionList) item);
    }

    public void prepareForHashing() {
    }

    public FunctionLookup getFunctions(Environment environment) {
        return FUNCTIONS;
    }

    public SymbolAccessor getContext(Environment environment) {
        // Created on the first request and reused after that.
        if (propertyAccess == null)
            propertyAccess = new EmptyObjectFrame(this);

        return propertyAccess;
    }

    private EmptyObjectFrame propertyAccess;

    /**
     * Deep copies this object up to n levels deep.
     * @param levelsDeep   the number of levels to copy
     * @return  the deep copy
     */
    public Expression deepCopy(int levelsDeep) {
        return new RingBuffer(this, levelsDeep);
    }

    /**
     * These are the methods callable on RingBuffer values. push and pushFirst return VOID, and
     * pushAll returns the buffer itself. pop takes from the newest end and popFirst from the
     * oldest end, and both throw on an empty buffer.
     */
    static class RingBufferFunctions extends FunctionTable {

        private RingBufferFunctions() {
            super("RingBuffer");

            try {
                // ************* functions of two arguments ****************

                register("push", new SymbolFunctionAdapter(false) {
                    protected Expression push(Environment env, RingBuffer f, Expression expression)
                    throws ExpressionException {
                        f.add(expression);
                        return VoidValue.VOID;
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return push(env, (RingBuffer) object, arg);
                    }
                });

                register("pushFirst", new SymbolFunctionAdapter(false) {
                    protected Expression pushFirst(Environment env, RingBuffer f, Expression expression)
                            throws ExpressionException {
                        f.addFirst(expression);
                        return VoidValue.VOID;
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return pushFirst(env, (RingBuffer) object, arg);
                    }
                });

                register("pushAll", new SymbolFunctionAdapter(false) {
                    protected Expression pushAll(Environment env, RingBuffer f, Expression expression)
                            throws ExpressionException {
                        f.appendAll(expression, env);
                        return f;
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return pushAll(env, (RingBuffer) object, arg);
                    }
                });

                register("pop", new ThisMethodFunction(false) {
                    protected Expression pop(Environment env, RingBuffer f) throws ExpressionException {
                        // removeLast returns null only when the buffer is empty, and that case
                        // becomes an ArgumentException.
                        Expression retVal = f.removeLast();
                        if (retVal != null)
                            return retVal;
                        else
                            throw new ArgumentException("Tried to pop from empty RingBuffer.", f);
                    }

                    protected Expression doMethod(Environment env, Object stack) throws ExpressionException {
                        return pop(env, (RingBuffer) stack);
                    }
                });

                register("popFirst", new ThisMethodFunction(false) {
                    protected Expression popFirst(Environment env, RingBuffer f) throws ExpressionException {
                        Expression retVal = f.removeFirst();
                        if (retVal != null )
                            return retVal;
                        else
                            throw new ArgumentException("Tried to pop from empty RingBuffer.", f);
                    }

                    protected Expression doMethod(Environment env, Object stack) throws ExpressionException {
                        return popFirst(env, (RingBuffer) stack);
                    }
                });

                register("isEmpty", new ThisMethodFunction(false) {
                    protected Expression isEmpty(Environment env, RingBuffer f) throws ExpressionException {
                        return BooleanValues.getInstance(ArrayUtils.isEmpty(f));
                    }

                    protected Expression doMethod(Environment env, Object stack) throws ExpressionException {
                        return isEmpty(env, (RingBuffer) stack);
                    }
                });

                register("isFull", new ThisMethodFunction(false) {
                    protected Expression isFull(Environment env, RingBuffer f) throws ExpressionException {
                        return BooleanValues.getInstance(f.isFull());
                    }

                    protected Expression doMethod(Environment env, Object stack) throws ExpressionException {
                        return isFull(env, (RingBuffer) stack);
                    }
                });

                register("contains", new SymbolFunctionAdapter(false) {
                    protected Expression contains(Environment env, RingBuffer f, Expression thingToFind)
                            throws ExpressionException {
                        return BooleanValues.getInstance(ArrayUtils.contains(f, thingToFind, env));
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return contains(env, (RingBuffer) object, arg);
                    }
                });

                register("indexOf", new SymbolFunctionAdapter(false) {
                    protected Expression indexOf(Environment env, RingBuffer f, Expression thingToFind)
                            throws ExpressionException {
                        int loc = ArrayUtils.indexOfFrom(f, thingToFind, 0, env);
                        return DimensionlessUnitValue.ofInt(loc);
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return indexOf(env, (RingBuffer) object, arg);
                    }
                });

                // -------------- (a, b) functions

                register("indexOf", new AbstractTwoArgMethodFunction(false) {
                    // This is the second registration under the same name, and it also takes a
                    // start index.
                    protected Expression indexOf(Environment env, RingBuffer f, Expression thingToFind, Expression arg2)
                            throws ExpressionException {
                        try {
                            // A start index that is not an integer raises ConformalityError, which
                            // is reported as an argument error.
                            int startIndex = BuiltinFunctions.asInt(arg2);
                            int loc = ArrayUtils.indexOfFrom(f, thingToFind, startIndex, env);
                            return DimensionlessUnitValue.ofInt(loc);
                        }
                        catch(ConformalityError arge) {
                            throw new ArgumentException("Argument 2 to RingBuffer.indexOf[item, index] must be a positive "
                                                        + "integer.  Value was " + env.format(arg2), this);
                        }
                    }

                    protected Expression doMethod(Environment env, Expression f, Expression arg1, Expression arg2)
                    throws ExpressionException {
                        return indexOf(env, (RingBuffer) f, arg1, arg2);
                    }
                });


                register("lastIndexOf", new SymbolFunctionAdapter(false) {
                    protected Expression lastIndexOf(Environment env, RingBuffer f, Expression thingToFind)
                            throws ExpressionException {
                        // Searches backwards from the last element. On an empty buffer the
                        // starting index is -1.
                        int loc = ArrayUtils.lastIndexFrom(f, thingToFind, f.getChildCount() - 1, env);
                        return DimensionlessUnitValue.ofInt(loc);
                    }

                    protected Expression doMethod(Environment env, Expression object, Expression arg)
                    throws ExpressionException {
                        return lastIndexOf(env, (RingBuffer) object, arg);
                    }
                });



                register("lastIndexOf", new AbstractTwoArgMethodFunction(false) {
                    protected Expression lastIndexOf(Environment env, RingBuffer f, Expression thingToFind, Expression arg2)
                            throws ExpressionException {
                        try {
                            int startIndex = BuiltinFunctions.asInt(arg2);
                            int loc = ArrayUtils.lastIndexFrom(f, thingToFind, startIndex, env);
                            return DimensionlessUnitValue.ofInt(loc);
                        }
                        catch(ConformalityError arge) {
                            throw new ArgumentException("Argument 2 to RingBuffer.lastIndexOf[item, index] must be a positive "
                                                        + "integer.  Value was " + env.format(arg2), this);
                        }
                    }

                    protected Expression doMethod(Environment env, Expression f, Expression arg1, Expression arg2)
                    throws ExpressionException {
                        return lastIndexOf(env, (RingBuffer) f, arg1, arg2);
                    }
                });

            } catch (Throwable t) {
                // Rethrows whatever registration threw, including checked exceptions, without
                // wrapping it.
                throw sneakyThrow(t);
            }
        }

        /**
         * The unchecked cast lets a checked Throwable escape. The declared RuntimeException return
         * value is never produced.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
