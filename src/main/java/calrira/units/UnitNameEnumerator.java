package calrira.units;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** An Enumeration of all names contained in a VectorScopeTable.
    Iterate through all the names in all the scopes of a VectorScopeTable,
    in no particular order. */
public class UnitNameEnumerator implements Enumeration {

    /** The index of the current group in #groups */
    private int index;

    /** The Enumeration of all keys in group.get(index) */
    private Enumeration currentNames;


    /** The table that we're currently pulling keys out of */
    private VectorScopeTable groups;

    /** Only created from within the package or subclasses. */
    protected UnitNameEnumerator(VectorScopeTable groups) {
        this.groups = groups;
        // Starting at -1 lets advance() move to scope 0 first.
        this.index = -1;
        // The first non-empty scope is positioned up front so hasMoreElements can answer right
        // away.
        advance();
    }

    /** returns true iff there are more keys to be retrieved */
    public boolean hasMoreElements() {

        // if the current group still has names, then we are
        // guaranteed to have another element.
        if (currentNames != null && currentNames.hasMoreElements()) {
            return true;
        }
        else {
            // we have apparently exhausted the current names.  See if there
            // are more elsewhere...
            advance();
            // Past the end, index equals groups.size(); if the scope count changes between calls,
            // the two can disagree.
            return (index < groups.size());
        }
    }

    /** returns the string giving the next name in this enumeration. */
    public String nextName() {
        if (currentNames != null && currentNames.hasMoreElements()) {
            // we have more keys in the current group
            return (String) currentNames.nextElement();
        }
        else {
            // we have apparently exhausted the current names.  See if there
            // are more elsewhere...
            advance();

            // index equals or exceeds size only when every remaining scope was null or empty.
            if (index >= groups.size()) {
                // no, we have exhausted the options!
                throw new NoSuchElementException("BasicManager.java.ObjectEnumeration.nextElement:  no more units exist. ");
            }
            else {
                return (String) currentNames.nextElement();
            }
        }
    }

    /** advances the internal state to the next group so that we're holding
        a nice well-defined nextName.  If there are no more names to be
        gotten, then the index variable is set to point past the end of
        the number of groups available (thus indicating an end-of-list
        condition). */
    private void advance() {
        // if we've advanced past the end of the list, then don't try to do
        // another advance, or we end up outside the groups Vector.
        if (index >= groups.size()) {
            // Once exhausted, advance does nothing further, so repeated hasMoreElements calls stay
            // false without indexing past the end.
            return;
        }
        
        while (index < (groups.size() - 1)) {
            index++;
            NamedTable scopeAt = groups.scopeAt(index);

            // scopes may be null; skip them.
            if (scopeAt != null) {
                // Null or empty scopes are skipped, so currentNames always points at a non-empty
                // enumeration when this returns.
                currentNames = scopeAt.keys();
                if (currentNames!=null && currentNames.hasMoreElements()) {
                    return;
                }
            }
        }

        // didn't find any more -- exhaust the iterator
        index++;
        currentNames = null;
    }

    // required for interface Enumeration

    /** returns the next name in this enumeration */
    public Object nextElement() {
        return nextName();
    }
}
