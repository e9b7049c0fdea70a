/*
 * Wraps a Java Map so that scripts can enumerate it. Each enumeration walks a fresh iterator over
 * the map's entry set, and EntryCursor hands each entry to an EntryConverter to build the
 * expression it returns.
 */
package calrira.java;

import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;

import java.util.Iterator;
import java.util.Map;

/**
 * A wrapper that allows a Java Map object to be used as a Calrira
 * calrira.expr.Enumerable of [key, value] pairs.  WrapperFactory creates
 * it by name.
 */
public class JavaMapWrapper extends JavaObject implements Enumerable {

    public JavaMapWrapper(Map o) {
        super(o);
    }

    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        return new EntryCursor(((Map)getObject()).entrySet().iterator());
    }


    private static class EntryCursor implements ExpressionIterator {
        private Iterator entries;
        private EntryConverter converter = new EntryConverter();

        public EntryCursor(Iterator entries) {
            this.entries = entries;
        }

        /**
         * Returns null once the entries run out and also drops the iterator. Later calls, and
         * calls after dispose, then return null without touching the map again.
         */
        public Expression getNext(Environment env) throws ExpressionException {
            if (entries == null || !entries.hasNext()) {
                entries = null;
                return null;
            }
            return converter.makeExpression(entries.next(), env);
        }

        public void dispose() {
            entries = null;
        }
    }
}
