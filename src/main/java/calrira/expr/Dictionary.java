/*
 * Keeps a mutable map from hashable expressions to expressions in a Hashtable and exposes it to
 * the expression language. get, put and containsKey read and write the table directly; enumeration
 * yields fresh two-element [key, value] arrays, and deepCopy copies entries to a chosen depth. One
 * static function table, built when the class loads, supplies the script-level methods such as
 * get, remove, increment and addToSet. Each of these casts its receiver to Dictionary, and any
 * that takes a key rejects a key that is not a HashingExpression with ArgumentException before it
 * touches the table. Equality and hash codes follow the current entries, so they change as the map
 * changes.
 */
package calrira.expr;

import calrira.pattern.Bindings;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.function.SymbolFunctionAdapter;
import calrira.function.ThisMethodFunction;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class is a Dictionary mapping hashable expressions to arbitrary
    expressions. */
public class Dictionary extends TerminalExpression 
                        implements DictionaryExpression, Enumerable, Formattable, DeepCopyable,
                                   HashingExpression {
    /**
     * Maps HashingExpression keys to Expression values; Hashtable rejects a null key or value with
     * NullPointerException, and the registered methods below read and change this table directly.
     */
    Hashtable entries;

    /** Construct an empty Dictionary mapping hashable Values to arbitrary
        Objects */

    public Dictionary() {
        super();
        // Starts at capacity 5 and lets Hashtable grow as entries are added.
        entries = new Hashtable(5);
        accessor = null;
    }

    /** Construct a Dictionary that is a deep copy of an existing Dictionary
      *  with a max depth. */

    public Dictionary(final Dictionary src, final int maxdepth) {

        // The copy starts without an accessor, so it later builds its own frame instead of sharing
        // the source's.
        accessor = null;

        if (maxdepth == 0) {
            // Depth 0 is a shallow copy: Hashtable.clone duplicates the table but shares every key
            // and value object with the source.
            entries = (Hashtable) src.entries.clone();
        }
        else {
            // Presized to the source's entry count, since every entry is carried over.
            entries = new Hashtable(src.entries.size());

            Enumeration e = src.entries.keys();
            HashingExpression key;
            Expression val;

            int newMaxDepth;

            // A negative depth is passed down unchanged, so copying has no limit. A positive depth
            // shrinks by one per level: depth 2 copies each DeepCopyable key and value with depth
            // 1, and a nested Dictionary among them then copies its own entries with depth 0, the
            // shallow case.
            if (maxdepth < 0)
                newMaxDepth = maxdepth;
            else
                newMaxDepth = maxdepth - 1;

            while (e.hasMoreElements()) {
                key = (HashingExpression) e.nextElement();
                val = (Expression) src.entries.get(key);

                Expression newVal;
                // Values that cannot copy themselves are shared between the source and the copy.
                if (val instanceof DeepCopyable) {
                    newVal = ((DeepCopyable)val).deepCopy(newMaxDepth);
                }
                else {
                    newVal = val;
                }

                // Keys are copied with the same reduced depth as values; a key that cannot copy
                // itself is shared with the source.
                if (key instanceof DeepCopyable) {
                    key = (HashingExpression)
                          ((DeepCopyable)key).deepCopy(newMaxDepth);
                }

                entries.put(key, newVal);
            }
        }
    }


    /**
     * Returns null, not UndefinedValue, for an absent key; env plays no part in the lookup.
     */
    public Expression get(HashingExpression key, Environment env) {

        return (Expression) entries.get(key);
    }
    
    /**
     * Replaces any earlier value stored under an equal key, where equality means the key's own
     * equals and hashCode.
     */
    public void put(HashingExpression key, Expression value, Environment env) 
    {
        entries.put(key, value);
    }

    /**
     * Checks keys only, using the key's equals and hashCode; the value stored under the key plays
     * no part.
     */
    public boolean containsKey(HashingExpression key, Environment env) {

        return entries.containsKey(key);
    }

    public Enumerable keys(Environment env) {

        // Walks the live table's keys, and KeyPassthrough hands each key back unchanged as an
        // expression.
        return new EnumerationValue(entries.keys(), KeyPassthrough.INSTANCE);
    }

    public int getSize(Environment env) {

        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    //---------------- Expression interface

    public Expression evaluate(Environment env) throws ExpressionException 
    {
        // A dictionary is already a value, so evaluating it yields the same mutable object, not a
        // copy.
        return this;
    }

    public boolean isConstant() {
        // Not constant, since put and the registered methods can change its contents after
        // creation.
        return false;
    }

    public ExpressionIterator getEnumeration(Environment env) 
            throws ExpressionException {

        // Each call starts a new pass over the keys from the beginning.
        return new DictionaryEnumerator();
    }

    public FunctionLookup getFunctions(Environment env) {
        // Every dictionary shares the one static method table.
        return FUNCTIONS;
    }

    /** Enumerates [key, value] pairs of this dictionary. */
    private class DictionaryEnumerator implements ExpressionIterator {
        /**
         * Keys arrive in whatever order Hashtable.keys yields, which is not tied to insertion
         * order.
         */
        private Enumeration keyEnumeration;


        /**
         * Takes the key enumeration once, at creation; pairs are then drawn from it one at a time.
         */
        public DictionaryEnumerator() {
            keyEnumeration = entries.keys();
        }

        public Expression getNext(Environment env) throws ExpressionException {
            // Each pair is a new ArrayExpression, and the value is looked up at that moment, so a
            // value replaced during the walk appears in its newer form.
            if ( keyEnumeration.hasMoreElements() ) {
                final HashingExpression key = (HashingExpression) keyEnumeration.nextElement();
                final CompositeExpression c = new ArrayExpression(2);
                c.addChild(key);
                c.addChild((Expression) entries.get(key));
                return c;
            }
            else {
                // Null tells the caller of getNext that the pairs are exhausted.
                return null;
            }
        }

        public void dispose() {
            keyEnumeration = null;
        }
    }

    /** Lazily created symbol accessor for this dictionary. */
    private EmptyObjectFrame accessor = null;

    /**
     * Returns a SymbolAccessor for this dictionary
     */
    public SymbolAccessor getContext(Environment env) {
        // Built on first request and then reused, so every caller gets the same frame for this
        // dictionary.
        if (accessor == null) {
            accessor = new EmptyObjectFrame(this);
        }
        return accessor;
    }

    public Expression deepCopy(int depth) {
        // The copy constructor handles depth 0 as shallow, a positive depth as a limited copy and
        // a negative depth as unlimited.
        return new Dictionary(this, depth);
    }

    public boolean matchesName(String name) {
        // Answers only to the exact, case-sensitive name dict.
        return name.equals("dict");
    }

    public boolean isEquivalentTo(Expression expr,
                                  Bindings bindings,
                                  Environment env, boolean resetUse) {
        // Accepts any DictionaryExpression and compares through DictUtils, unlike equals, which
        // accepts only another Dictionary; bindings and resetUse are not used.
        if (expr instanceof DictionaryExpression)
            return DictUtils.dictsEqual(this, (DictionaryExpression)expr, env);

        return false;
    }

    public String getTypeName() {
        return "dict";
    }

    public int hashCode() {
       // Tracks the current entries, so a Dictionary stored as a key elsewhere must not change
       // while it is there, or lookups for it will miss.
       return entries.hashCode();
    }
    
    public boolean equals(Object o) {
        if (o instanceof Dictionary) {
            Dictionary d = (Dictionary)o;
            // Two dictionaries are equal when their tables map equal keys to equal values,
            // whatever order the entries were added in.
            return entries.equals(d.entries);
        }
        
        return false;
    }
    
    /**
     * Hash codes come straight from the entries, so nothing needs preparing.
     */
    public void prepareForHashing() {
            // Nothing to do.
        }
        
    /**
     * Built once during class initialization; an exception from any registration escapes that
     * initialization through rethrow.
     */
    private static final DictionaryFunctions FUNCTIONS = new DictionaryFunctions();

    static class DictionaryFunctions extends FunctionTable {
        DictionaryFunctions() {
            super("BasicDictionaryExpression");
            try {
                // Clear removes all entries from a Dictionary.
                register("clear", 
                    new ThisMethodFunction(false) {
                        protected Expression clear(final Environment env, 
                                                   final Dictionary dict) {
                        // Empties the table in place and returns the same, now empty, dictionary.
                        dict.entries.clear();
                            return dict;
                        }

                        protected Expression doMethod(final Environment env, 
                                final Object thisValue) 
                        throws ExpressionException {
                            return clear(env, (Dictionary) thisValue);
                        }
                    }
                );
    
                // containsKey
                // Check whether a Dictionary contains a particular key.
                register("containsKey", 
                    new SymbolFunctionAdapter(false) {
                        protected Expression containsKey(final Environment env, 
                                                      Dictionary dict, 
                                                      final Expression key) 
                        throws ArgumentException {
                            // Only hashable keys can ever be stored, so any other key is reported
                            // as an error instead of being answered false.
                            if (key instanceof HashingExpression)
                              return BooleanValues.of(dict.containsKey((HashingExpression)key, env));
                            else {
                                throw new ArgumentException("containsKey: Dictionary can never contain value " +
                                                            env.format(key) +
                                                            " because it's not a hashable expression.",
                                                            key);
                            }
                        } 

                        protected Expression doMethod(final Environment env, 
                                                      final Expression thisValue, 
                                final Expression arg0)
                        throws ExpressionException {
                            return containsKey(env, 
                                               (Dictionary)thisValue, 
                                               arg0);
                        }
                    }
                );
                
                // invert
                // Inverts a dictionary.
                register("invert",
                    new ThisMethodFunction(false) {
                        protected DictionaryExpression invert(final Environment env, 
                                                   final Dictionary dict)
                        throws ExpressionException {
                            // DictUtils builds the inverted result from this receiver.
                            return DictUtils.invertDict(dict, env) ;
                        }

                        protected Expression doMethod(final Environment env, 
                                          final Object thisValue)
                            throws ExpressionException {
                                return invert(env, (Dictionary) thisValue);
                            }
                    }
                );
    
                // Remove a specific key.
                register("remove", 
                    new SymbolFunctionAdapter(false) {
                        protected Expression remove(final Environment env, 
                                                      Dictionary dict, 
                                                      final Expression key) 
                        throws ArgumentException {
                            if (key instanceof HashingExpression) 
                            {
                                // Hashtable.remove returns the old value, or null when the key was
                                // absent.
                                Expression entry = (Expression) dict.entries.remove(key);
                                // An absent key gives UndefinedValue instead of null; for example,
                                // removing the same key twice returns its value first and
                                // undefined the second time.
                                if (entry == null)
                                  entry = UndefinedValue.INSTANCE;
                                return entry;
                            }
                            else {
                                throw new ArgumentException("remove: Dictionary can never contain value " +
                                                            env.format(key) +
                                                            " because it's not a hashable expression.",
                                                            key);
                            }
                        } 

                        protected Expression doMethod(final Environment env, 
                                                      final Expression thisValue, 
                                final Expression arg0)
                        throws ExpressionException {
                            return remove(env, 
                                          (Dictionary)thisValue, 
                                          arg0);
                        }
                    }
                );
    
                // increment
                // Adds one to the value associated with the key.
                register("increment", 
                    new SymbolFunctionAdapter(false) {
                        protected Expression increment(final Environment env, 
                                                      Dictionary dict, 
                                                      final Expression key) 
                        throws ArgumentException, ExpressionException {
                            if (key instanceof HashingExpression) {
                                try
                                {
                                    // Passes DimensionlessUnitValue.ONE as the amount, so this
                                    // form is the two-argument increment with an amount of 1.
                                    return DictUtils.increment(dict, 
                                                               (HashingExpression)key, 
                                                               DimensionlessUnitValue.ONE,
                                                               env);
                                }
                                catch (calrira.errors.DimensionException ce)
                                {
                                    // A unit mismatch between the stored value and the amount
                                    // becomes DimensionMismatchException.
                                    throw new DimensionMismatchException("dict.increment: " 
                                      + " Conformance Exception:", ce, this, env);
                                }
                                catch (calrira.core.AbstractRationalException ee)
                                {
                                    // Any other failure in the rational arithmetic is reported as
                                    // DivisionByZeroException, with the original exception in the
                                    // message.
                                    throw new DivisionByZeroException("dict.increment: "
                                      + " NumericException: " + ee, this);
                                }
                            }
                            else {
                                // Unlike containsKey and remove, this error names the function
                                // object rather than the key.
                                throw new ArgumentException("increment: Dictionary can never contain key " +
                                                            env.format(key) +
                                                            " because it's not a hashable expression.",
                                                            this);
                            }
                        } 

                        protected Expression doMethod(final Environment env, 
                                                      final Expression thisValue, 
                                final Expression arg0)
                        throws ExpressionException {
                            return increment(env, (Dictionary)thisValue, arg0);
                        }
                    }
                );

                // increment with argument
                // Adds the given amount to the value associated with the key.
                register("increment", 
                    new AbstractTwoArgMethodFunction(false) {
                        // Registered under the same name as the one-argument increment, but takes
                        // the key and the amount.
                        protected Expression increment(final Environment env, 
                                final Dictionary dict,  
                                final Expression key,
                                final Expression inc) 
                            throws ArgumentException, ExpressionException {
                            if (key instanceof HashingExpression) {
                                // The amount must be a unit; any other amount is rejected before
                                // the table is read.
                                if (inc instanceof UnitExpression) {
                                    try
                                    {
                                        return DictUtils.increment(dict, 
                                                                (HashingExpression)key, 
                                                                (UnitExpression)inc,
                                                                env);
                                    }
                                    catch (calrira.errors.DimensionException ce)
                                    {
                                        throw new DimensionMismatchException("dict.increment: "
                                              + " Conformance Exception:", ce, this, env);
                                    }
                                    catch (calrira.core.AbstractRationalException ee)
                                    {
                                        throw new DivisionByZeroException("dict.increment: "
                                            + " NumericException: " + ee, this);
                                    }
                                }
                                else {
                                    throw new ArgumentException("dict.increment: " +
                                                                " Increment must be a unit.  Value was " +
                                                                env.format(inc) + ".",
                                                                this);
                                }
                            }
                            else {
                                throw new ArgumentException("increment: Dictionary can never contain key " +
                                                            env.format(key) +
                                                            " because it's not a hashable expression.",
                                                            this);
                            }
                         } 
                    

                        protected Expression doMethod(final Environment env, 
                                  final Expression thisValue, 
                                  final Expression key, 
                                  final Expression inc)
                            throws ExpressionException {
                        return increment(env, 
                                         (Dictionary)thisValue, 
                                         key, 
                                         inc);
                    }
                }
            );
                    // addToList
                    // Adds a value to the list stored under a key.
                    register("addToList", 
                        new AbstractTwoArgMethodFunction(false) {
                            protected Expression addToList(final Environment env, 
                                    final Dictionary dict,  
                                    final Expression key, 
                                    final Expression arg1) 
                                throws ArgumentException, ExpressionException {
                                // Only the key is checked; the element added may be any
                                // expression.
                                if (key instanceof HashingExpression)
                                    return DictUtils.addToList(dict, 
                                                               (HashingExpression)key, 
                                                               arg1,
                                                               env);
                                else {
                                    throw new ArgumentException("addToList: Dictionary can never contain key " +
                                                                env.format(key) +
                                                                " because it's not a hashable expression.",
                                                                this);
                                }
                            } 

                            protected Expression doMethod(final Environment env, 
                                                          final Expression thisValue, 
                                                          final Expression key, 
                                                          final Expression arg1)
                                throws ExpressionException {
                                return addToList(env, 
                                                 (Dictionary)thisValue, 
                                                 key, 
                                                 arg1);
                        }
                    }
                );
                
                register("addToSet", 
                        new AbstractTwoArgMethodFunction(false) {
                            protected Expression addToSet(final Environment env, 
                                    final Dictionary dict,  
                                    final Expression key, 
                                    final Expression arg1) 
                                throws ArgumentException, ExpressionException {
                                if (key instanceof HashingExpression) {
                                    // Set members must be hashable as well, so both the key and
                                    // the element are checked before DictUtils is called.
                                    if (arg1 instanceof HashingExpression) {
                                        return DictUtils.addToSet(dict, 
                                                                   (HashingExpression)key, 
                                                                   (HashingExpression)arg1,
                                                                   env);
                                    }
                                    else {
                                        throw new ArgumentException("addToSet: Value " + env.format(arg1) +
                                                                    " cannot be added to a set because it's not a" +
                                                                    " hashable expression.",
                                                                    this);
                                    }
                                }
                                else {
                                    throw new ArgumentException("addToSet: Dictionary can never contain key " +
                                                                env.format(key) +
                                                                " because it's not a hashable expression.",
                                                                this);
                                }
                        }

                        protected Expression doMethod(final Environment env, 
                                                      final Expression thisValue, 
                                                      final Expression key, 
                                                      final Expression arg1)
                            throws ExpressionException {
                                return addToSet(env, (Dictionary)thisValue, key, arg1);
                    }
                }
            );

            // keys method.
            // Returns an enumerable of all the keys of the dictionary.
            // Signature: keys()
            register("keys",
                new ThisMethodFunction(false) {
                    protected Enumerable keys(final Environment env,
                                              final Dictionary dict)
                    throws ExpressionException {
                        return DictUtils.getKeys(dict, env);
                    }

                    protected Expression doMethod(final Environment env, 
                                                  final Object thisValue)
                        throws ExpressionException {
                        return keys(env, (Dictionary)thisValue);
                    }
                }
            );

            // Retrieves all the values from a Dictionary.
            register("values",
                new ThisMethodFunction(false) {
                    protected Enumerable values(final Environment env, 
                                                final Dictionary dict) 
                            throws ExpressionException {
                        return DictUtils.getValues(dict, env);
                    }

                    protected Expression doMethod(final Environment env, 
                                                  final Object thisValue) 
                        throws ExpressionException {
                        return values(env, (Dictionary)thisValue);
                    }
                }
            );

            // Get: gets a key, returning the default value (undefined if
            // not given) if the key is absent.

            AbstractTwoArgMethodFunction get = new AbstractTwoArgMethodFunction(false) {
                protected Expression get(final Environment env,
                                         final Dictionary dict,
                                         final Expression key,
                                         final Expression dv)
                        throws ArgumentException, ExpressionException  {
                    if (key instanceof HashingExpression) {
                        // DictUtils chooses between the stored value and dv, where dv is the
                        // caller's argument or the default set below.
                        return DictUtils.getOrDefault(dict, (HashingExpression)key, dv, env);
                    }
                    else {
                        throw new ArgumentException("get: Dictionary can never contain key " +
                                env.format(key) +
                                " because it's not a hashable expression.",
                                this);
                    }
                }

                protected Expression doMethod(final Environment env,
                                              final Expression thisValue,
                                              final Expression arg0,
                                              final Expression arg1)
                        throws ExpressionException {
                    return get(env, (Dictionary)thisValue, arg0, arg1);
                }
            } ;
            // Parameter 1 is the default value, so get(key) alone behaves as get(key, undefined).
            get.setParameterDefault(1, UndefinedValue.INSTANCE);
            // Registered only after the default is set, so the function is complete when it enters
            // the table.
            register("get", get);

            // isEmpty method.
            // Returns a boolean which is True if and only if whether the dictionary is empty.
            // Signature: isEmpty()
            register("isEmpty",
                new ThisMethodFunction(false) {
                    protected Expression isEmpty(final Environment env,
                                                 final Dictionary dict) {
                        // Turns the Java boolean into the language's boolean value.
                        return BooleanValues.of
                            (dict.isEmpty());
                    }

                    protected Expression doMethod(final Environment env,
                                                  final Object thisValue)
                        throws ExpressionException {
                        return isEmpty(env, (Dictionary)thisValue);
                    }
                }
            );
            }
            catch (Throwable t) {
                // Passes the original throwable on unchanged; the throw keyword only tells the
                // compiler that the constructor ends here.
                throw rethrow(t);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so a checked exception is thrown as it is,
            // without wrapping or a throws clause.
            throw (T) thrown;
        }
    }
}
