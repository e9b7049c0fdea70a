/*
 * Multiplies together the elements of a list or enumerable expression, returning a supplied start
 * value when there are no elements. A list is handed to OperatorFactory.multiplyAll as one
 * product. An enumeration is consumed in chunks of 1000 items, and each chunk's evaluated product
 * becomes the first factor of the next chunk. Both paths turn a DimensionException into a
 * DimensionMismatchException and an AbstractRationalException into a DivisionByZeroException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArrayExpression;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.OperatorFactory;

public class Productator {

    // Returns the argument unchanged if it is neither a list nor enumerable.
    public static Expression multiply(Expression ee, Expression startValue, Environment env)
                                                    throws ExpressionException,
                                                           InvalidChildException {
        if (ee instanceof IndexedExpressionList) {
            return multiplyList((IndexedExpressionList)ee, startValue, env);
        } else if (ee instanceof Enumerable) {
            return multiplyEnum((Enumerable)ee, startValue, env);
        }
        return ee;
    }

    private static Expression multiplyList(IndexedExpressionList aList,
                                           Expression startValue,
                                           Environment env)
                                                    throws ExpressionException,
                                                           InvalidChildException {
        int n = aList.getChildCount();

        if (n == 0)
            return startValue;

        // A single element is returned as it stands, without passing through multiplyAll and
        // without being multiplied by the start value.
        if (n == 1)
            return aList.getChild(0);

        try {
            return OperatorFactory.multiplyAll(aList, env).evaluate(env);
        } catch (DimensionException de) {
            throw new DimensionMismatchException("Productator.multiplyList: error in product", de, aList, env);
        } catch (AbstractRationalException e) {
            throw new DivisionByZeroException(e.getMessage(), aList);
        }
    }

    private static Expression multiplyEnum(Enumerable e, Expression startValue, Environment env)
                                                    throws ExpressionException,
                                                           InvalidChildException {
        // Declared outside the try so the finally block can dispose it. It stays null if
        // getEnumeration throws.
        ExpressionIterator en = null;

        try {
            en = e.getEnumeration(env);

            ArrayExpression chunk = null;
            Expression chunkProduct = null;
            int chunkCount = 0;

            // Multiply the items in chunks of 1000, carrying each chunk's
            // product into the next chunk.

            Expression result;

            while ((result = en.getNext(env)) != null) {
                if (chunk == null) {
                    chunk = new ArrayExpression(1);

                    // Start the new chunk with the product of the
                    // previous chunk, if any.
                    if (chunkProduct != null) {
                        // The carried product takes one slot in the new chunk but is not counted,
                        // so chunkCount counts only fresh items.
                        chunk.addChild(chunkProduct);
                        chunkProduct = null;
                    }
                }

                chunk.addChild(result);
                chunkCount++;


                // Trace for 2500 items: the first 1000 give product P1, and the next chunk holds
                // P1 plus 1000 items and gives P2. The last 500 join P2 in a leftover chunk that
                // is multiplied after the loop.
                if (chunkCount == 1000) {
                    chunkProduct = OperatorFactory.multiplyAll(chunk, env).evaluate(env);
                    chunk = null;
                    chunkCount = 0;
                }
            }

            // Stays null only when the enumeration yielded no items, and then startValue is
            // returned. startValue is never multiplied into a non-empty product.
            Expression product = null;

            // Multiply the remaining chunk, or use the product of the last
            // full chunk if there is none.
            if (chunk != null) {
                product = OperatorFactory.multiplyAll(chunk, env).evaluate(env);
            }  else {
                // Reached when the item count is an exact multiple of 1000, such as 2000, where
                // the final chunk was already multiplied and cleared.
                if (chunkProduct != null) {
                    product = chunkProduct;
                }
            }

            // Return default if no product can be obtained.
            if (product == null)
                product = startValue;

            return product;
        } catch (DimensionException de) {
            throw new DimensionMismatchException("Productator.multiplyEnum: error in product", de, e, env);
        } catch (AbstractRationalException ee) {
            throw new DivisionByZeroException(ee.getMessage(), e);
        } finally {
            if (en != null)
                en.dispose();
        }
    }
}
