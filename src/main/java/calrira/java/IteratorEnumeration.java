/*
 * Presents a Java Iterator through the older Enumeration interface: each hasMoreElements and
 * nextElement call goes straight to the wrapped iterator's hasNext and next.
 */
package calrira.java;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Adapts a Java Iterator to the Enumeration interface.
 */
public class IteratorEnumeration implements Enumeration { 
    private Iterator iterator;

    public IteratorEnumeration(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}
