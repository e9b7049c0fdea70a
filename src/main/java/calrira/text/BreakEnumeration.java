/*
 * Splits a string into user-perceived characters, words, sentences or line-break segments using
 * java.text.BreakIterator, and exposes them to the expression language as an enumerable value. The
 * static factories pick the iterator kind and an optional locale. createEnumerator, and
 * getEnumeration through it, hand out an inner Enumerator that clones that iterator, so each walk
 * keeps its own position over the shared text. nextElement yields one StringConstant segment per
 * boundary, while countRemaining consumes the rest and only counts them.
 */
package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

import java.text.BreakIterator;
import java.util.Locale;

public class BreakEnumeration extends TerminalExpression implements Enumerable {

    /**
     * Text to segment; null or empty text gives an enumeration with no elements.
     */
    private final String text;
    /**
     * Prototype iterator: it is only ever cloned by Enumerator, never advanced itself.
     */
    private final BreakIterator iterator;

    public static final String typeName = "BreakEnumeration";

    /**
     * The factories without a locale use the default locale's break rules.
     */
    public static BreakEnumeration characters(String text) {
        return new BreakEnumeration(text, BreakIterator.getCharacterInstance());
    }

    public static BreakEnumeration characters(String text, Locale locale) {
        return new BreakEnumeration(text, BreakIterator.getCharacterInstance(locale));
    }

    /**
     * Counts segments by running a fresh enumerator to its end. For "ab", boundaries 0, 1 and 2
     * give 2; null or empty text gives 0.
     */
    public static int countCharacters(String text, Environment env) {
        return new BreakEnumeration(text, BreakIterator.getCharacterInstance()).
            createEnumerator(env).countRemaining();
    }

    public static BreakEnumeration words(String text) {
        return new BreakEnumeration(text, BreakIterator.getWordInstance());
    }

    public static BreakEnumeration words(String text, Locale locale) {
        return new BreakEnumeration(text, BreakIterator.getWordInstance(locale));
    }

    public static BreakEnumeration sentences(String text) {
        return new BreakEnumeration(text, BreakIterator.getSentenceInstance());
    }

    public static BreakEnumeration sentences(String text, Locale locale) {
        return new BreakEnumeration(text, BreakIterator.getSentenceInstance(locale));
    }

    public static BreakEnumeration lines(String text) {
        return new BreakEnumeration(text, BreakIterator.getLineInstance());
    }

    public static BreakEnumeration lines(String text, Locale locale) {
        return new BreakEnumeration(text, BreakIterator.getLineInstance(locale));
    }
    
    private BreakEnumeration(String text, BreakIterator iterator) {
        this.text = text;
        this.iterator = iterator;
    }

    /**
     * Evaluation returns this same object; segments are produced only when enumerated.
     */
    @Override
    public Expression evaluate(Environment env) {
        return this;
    }

    /**
     * Reported as non-constant even though evaluate returns this instance unchanged.
     */
    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Create a new Enumerator over the text.
     */
    public Enumerator createEnumerator(Environment env) {
        // The environment is not read, and each call starts a new, independent walk from the first
        // boundary.
        return new Enumerator();
    }

    @Override
    public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env,
                                  boolean matchSubexpressions) {
        if (this == e)
            return true;

        // We always enumerate entire strings, so we can directly compare text
        if (e instanceof BreakEnumeration && text == ((BreakEnumeration) e).text)
            return true;

        // The text test compares String references, so two enumerations built from equal but
        // separately created strings reach false here.
        return false;
    }

    /**
     * Walks the boundaries backwards and appends each [current, last) segment, so segments come
     * out reversed while each keeps its inner order. For words over "hi you", boundaries 6, 3, 2,
     * 0 give "you", " ", "hi", which makes "you hi". Text of length 0 or 1 is returned as is.
     */
    private static String reverseSegments(String text, BreakIterator iter) {
        int s = text.length();
        if (s <= 1) {
            return text;
        }
        StringBuffer result = new StringBuffer(s);
        iter.setText(text);
        int current;
        int last = iter.last();
        while ((current = iter.previous()) != BreakIterator.DONE) {
            // One-char segments go through TextUtils.appendCodePoint; if that throws
            // ArgumentException, the character is dropped from the result.
            if (last - current == 1) {
                try {
                    TextUtils.appendCodePoint(result, text.charAt(current));
                } catch (ArgumentException e) {
                    // Characters that can't be appended are skipped.
                }
            } else {
                result.append(text.substring(current, last));
            }

            // The next segment ends where this one began.
            last = current;
        }
        return new String(result);
    }

    public static String reverseCharacters(String text) {
        return reverseSegments(text, BreakIterator.getCharacterInstance());
    }

    public static String reverseWords(String text) {
        return reverseSegments(text, BreakIterator.getWordInstance());
    }

    @Override
    public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
        return createEnumerator(env);
    }

    /**
     * Setting the cloned iterator to null marks this walk as finished.
     */
    public class Enumerator implements ExpressionIterator {

        private BreakIterator iterator;
        private int position;

        public Enumerator() {
            // The clone keeps this walk's position apart from other enumerators over the same
            // text.
            iterator = (BreakIterator) BreakEnumeration.this.iterator.clone();
            if (BreakEnumeration.this.text == null || BreakEnumeration.this.text.length() <= 0) {
                iterator = null;
            } else {
                iterator.setText(BreakEnumeration.this.text);
                // position is the start of the next segment, which is 0 at first.
                position = iterator.first();
            }
        }


        /**
         * Returns the next element in the enumeration, or null when
         * there are no more.
         */
        public StringExpression nextElement(Environment env) {
            String result;

            if (iterator == null)
                // We've previously been disposed
                return null;

            if (position == BreakIterator.DONE) {
                // All previous calls have indicated that we're finished.  To
                // prevent repeated invocations from wasting time, dispose() ourself.
                dispose();
                return null;
            }

            int current = iterator.next();
            if (current == BreakIterator.DONE) {
                // No further segments; release the iterator.
                dispose();
                return null;
            }

            // For "ab", the first call gives "a" (0 to 1) and the second gives "b" (1 to 2).
            result = text.substring(position, current);
            position = current;

            return new StringConstant(result);
        }

        /**
         * Counts segments without building strings, then disposes, so later nextElement calls
         * return null. After some nextElement calls, only what is left is counted.
         */
        public int countRemaining() {
            int result = 0;

            if (iterator == null)
                return result;

            while (position != BreakIterator.DONE) {
                int current = iterator.next();
                if (current == BreakIterator.DONE) {
                    dispose();
                    return result;
                }
                ++result;
                position = current;
            }
            dispose();
            return result;
        }
        @Override
        public void dispose() {
            // Drop iterator reference so that GC may reclaim any resources
            iterator = null;
        }

        /**
         * Returns the next element in the enumeration, or null when
         * there are no more.
         */
        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            // Shares nextElement's behaviour, including null as the end marker.
            return nextElement(env);
        }
    }
}
