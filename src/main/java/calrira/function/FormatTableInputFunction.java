/*
 * Lays out a value as aligned text. The second and third arguments must be strings, which
 * TextAligner parses into horizontal and vertical alignment codes; the first is turned into a
 * list, arranged by TextAligner.matrixLiteral, and the resulting lines are joined into one string
 * constant.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextAligner;

class FormatTableInputFunction extends AbstractThreeArgFunction {
        
        private final BuiltinFunctions builtinFunctions;

        /**
         * Formats its argument as a table.
         * horizAlign:  "left", "center", "right"
         * vertAlign:  "top", "center", "bottom"
         */
        FormatTableInputFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
            super(flag);
            this.builtinFunctions = builtinFunctions;
        }

        protected Expression doMethod(Environment env, Expression text, Expression horizAlignArg,
                                      Expression vertAlignArg)
            throws ExpressionException
        {
            // Both codes are either overwritten or an exception is thrown before either is read,
            // so the zero start values are never used.
            int horizAlign = 0;
            int vertAlign = 0;
            
            if (horizAlignArg instanceof StringExpression) {
                // Any string reaches parseHorizontal; how an unlisted word is handled is up to
                // TextAligner.
                horizAlign = TextAligner.parseHorizontal(((StringExpression)horizAlignArg).getText());
            } else {
                // Horizontal alignment is checked first, so when both alignment arguments are bad
                // only this error is reported.
                throw new ArgumentException(
                    "Argument 2 to formatTableInput must be a string indicating horizontal alignment: " +
                    "\"left\", \"right\", or \"center\".", this);
            }
            
            if (vertAlignArg instanceof StringExpression) {
                vertAlign = TextAligner.parseVertical(((StringExpression)vertAlignArg).getText());
            } else {
                throw new ArgumentException(
                    "Argument 3 to formatTableInput must be a string indicating vertical alignment: " +
                    "\"top\", \"bottom\", or \"center\".", this);
            }
            
            // If we get an array, format it as tabular with horizAlign and vertAlign.
            // Otherwise, format it directly.
            IndexedExpressionList arr = ArrayUtils.toList(text, env);
            if (arr instanceof IndexedExpressionList) {
                IndexedExpressionList out = TextAligner.matrixLiteral(arr, -1, -1, horizAlign, vertAlign, env);

                // The lines in out are joined with line separators, so a two-row table becomes one
                // string with a break between its rows.
                String newLine = ListJoiner.joinWithLineSeparator(out, env);
                
                return new StringConstant(newLine);
            }
            
            return new StringConstant(env.format(arr));
        }
    }
