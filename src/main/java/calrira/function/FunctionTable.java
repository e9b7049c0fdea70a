package calrira.function;

import calrira.expr.Environment;
import calrira.expr.IndexedExpressionList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
   Defines a table of functions.  This is simply implemented as a hash
   table whose keys are the function names and whose elements are the
   function definition classes.  If more than one function is defined
   with the same name, the arguments are also used to differentiate them.

   Definitions sharing a name are kept sorted by arity.  If a function
   with the same name and arity is defined twice, the second definition
   replaces the first one, and a warning is printed if warnOnRedefine
   is set.
*/

public class FunctionTable implements SymbolRegistry {
    private String name;
    private Hashtable functions;

    private static final boolean VERBOSE = false;
    
    private boolean warnOnRedefine;

    public FunctionTable(String name) {
        this.name = name;
        warnOnRedefine = false;
        functions = new Hashtable();
    }

    public FunctionTable(String name, boolean flag) {
        this(name);
        warnOnRedefine = flag;
    }

    public void setWarnOnRedefine(boolean flag) {
        warnOnRedefine = flag;
    }

    public String getName() {
        return name;
    }

    /**
       Register a builtin function into the table.
    */
    public void register(String name, FunctionDefinition def) {
        // Each name maps to a list of definitions ordered by ascending parameter count.
        Vector f = (Vector) functions.get(name);

        if (f == null) {
            f = new Vector(1);
            f.addElement(def);

        } else {
            int size = f.size();
            int df_params = def.getParameterCount();

            // Find the position of the first definition whose arity is not lower.
            int i;
            // This scan stops at the first definition whose arity is not lower, which keeps the
            // list sorted.
            for (i=0; i<size && df_params > ((FunctionDefinition) f.elementAt(i)).getParameterCount(); i++) {
            }

            if (i<size && df_params == ((FunctionDefinition) f.elementAt(i)).getParameterCount()) {
                // Equal arity replaces the old definition in place, so a given name never holds
                // two definitions of the same arity.
                f.setElementAt(def, i);

                if (warnOnRedefine) {
                    System.err.println("Warning: redefining function " + name +
                                       " with " + df_params + " arguments.");
                }
            } else {
                f.insertElementAt(def, i);
            }
        }

        // Putting the list back is only needed for a new name; an existing list was changed in
        // place.
        functions.put(name, f);
    }

    /**
       Finds the function that corresponds to the name and arguments.
    */
    public FunctionDefinition findFunction(String name,
                                           IndexedExpressionList args, Environment environment) {
        return findFunction(name, args.getChildCount(), environment);
    }

    /**
       Finds the builtin function that corresponds to the name and arity.
    */
    public FunctionDefinition findFunction(String name,
                                           int args, Environment environment) {
        Vector f = (Vector) functions.get(name);
        if (f == null)
            return null;

        int size = f.size();

        // Because the list is sorted by arity, the lowest-arity definition that fits is chosen
        // first.
        for (int i=0; i<size; i++) {
            FunctionDefinition def = (FunctionDefinition) f.elementAt(i);
            int df_params = def.getParameterCount();

            // First search for a definition which either exactly matches
            // the passed number of arguments, or contains all extra definitions.

            if (df_params == args)
                return def;

            // A longer definition fits only if every extra parameter has a default; for example,
            // with 2 arguments and 4 parameters, parameters 2 and 3 need defaults.
            if (df_params > args) {
                boolean allhavedefaults = true;
                for (int j=args; j<df_params; j++) {
                    if (def.getParameter(j).getDefaultValue() == null) {
                        allhavedefaults = false;
                        break;
                    }
                }

                if (allhavedefaults)
                    return def;
            }
        }

        return null;
    }

    /**
     @return an enumeration that enumerates the FunctionDescriptor
     objects of the functions implemented by this table.
     */
    public Enumeration listFunctions() {
        return new FunctionEnumerator();
    }

    private class FunctionEnumerator implements Enumeration {

        private Enumeration nameEnumeration;
        private String currentName;
        private Enumeration overloadEnumeration;

        // null if no functions left
        private FunctionDescriptor nextFunction;

        public FunctionEnumerator() {
            nameEnumeration = functions.keys();
            overloadEnumeration = null;
            // One element is prefetched, so hasMoreElements is a simple null check.
            advance();
        }

        public boolean hasMoreElements() {
            return (nextFunction != null);
        }

        public FunctionDescriptor nextEntry() {
            if (nextFunction != null) {
                FunctionDescriptor r = nextFunction;
                advance();
                return r;
            } else {
                throw new NoSuchElementException();
            }
        }

        public Object nextElement() {
            return nextEntry();
        }

        private void advance() {
            if (overloadEnumeration != null) {
                if (overloadEnumeration.hasMoreElements()) {
                    // Still have more overloads for this name
                    Object next = overloadEnumeration.nextElement();
                    nextFunction = new FunctionDescriptor(currentName,
                                                          (FunctionDefinition) next);
                    return;
                } else {
                    // Done with last function in overload set
                    overloadEnumeration = null;
                }
            }

            if (nameEnumeration != null) {
                // Finished with last set, look for more
                if (nameEnumeration.hasMoreElements()) {
                    currentName = (String) nameEnumeration.nextElement();

                    // Registered names always map to a list with at least one entry, so the
                    // recursion yields a descriptor at once.
                    overloadEnumeration = ( (Vector)functions.get(currentName) ).elements();

                    advance();
                    return;
                } else {
                    nextFunction = null;
                    nameEnumeration = null;
                }
            }
        }
    }

}
