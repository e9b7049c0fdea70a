package calrira.format;

import calrira.expr.GraphicsExpression;
import calrira.expr.BooleanValued;
import calrira.expr.DateValue;
import calrira.expr.DeclarationExpression;
import calrira.expr.Environment;
import calrira.expr.UnitExpression;
import calrira.expr.ForLoop;
import calrira.expr.Operator;
import calrira.expr.NextExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.ExpressionException;
import calrira.expr.ReturnExpression;
import calrira.expr.LoopExpression;
import calrira.expr.PropertyExpression;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.ClassExpression;
import calrira.expr.BooleanValues;
import calrira.expr.IndexExpression;
import calrira.expr.StringExpression;
import calrira.expr.BreakStatement;
import calrira.expr.RangeExpression;
import calrira.expr.ConditionalExpression;
import calrira.expr.TryExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.Enumerable;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionIterator;
import calrira.expr.Statements;
import calrira.expr.Substitution;
import calrira.expr.DoWhileExpression;
import calrira.expr.OrderedListExpression;
import calrira.expr.DoUntilLoop;
import calrira.expr.DictionaryExpression;
import calrira.expr.VoidValue;
import calrira.expr.ExpressionUtils;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ExpressionSet;
import calrira.expr.WhileLoop;
import calrira.object.MethodCallExpression;
import calrira.object.ObjectDereference;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionArgument;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionDescriptor;
import calrira.function.FunctionCallExpression;
import calrira.text.InterpolatedString;
import calrira.text.TextUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**  This class implements an expression formatter that writes expressions
 *   as source-like text.
 */
public abstract class BasicExpressionFormatter extends AbstractExpressionFormatter {
  private static String openParen = "(";
  private static String closeParen = ")";

  private static final String closingBraceLine = "}\n";

  
  /** Formats a Unit expression. */
  public String formatUnitExpression(UnitExpression expr, Environment env,
                                     int depth, FormatOptions options) {
    Unit u = expr.getUnit();

    StringBuffer result = new StringBuffer(escapeString(
           UnitMath.formatWithStyle(u, env.getDimensionManager(), options)));

    // Null options count as SHOW_DIMENSION_NAME being true, so the dimension name is shown by
    // default; dimensionless units never get a suffix.
    if ((options == null || options.getBooleanOption("SHOW_DIMENSION_NAME", true)) &&
        (!UnitMath.isDimensionless(u))) {
       // If this is a dimensioned unit, find the name of its dimension
       // and print that out, too.   If we can't find the name for its dimension
       // print out that it's an unknown dimension.
       String udim = env.getDimensionListManager().getDimensionName(
                                                    u.getDimensionList());
       // The brackets come from the static delimiters, so after setDelimiters("[", "]") this
       // suffix reads " [name]" instead of " (name)".
       if (udim != null)
         result.append(" " + openParen + udim + closeParen);
       else
         result.append(" " + openParen + "unknown unit type" + closeParen);
    } // if

    return new String(result);
  } // formatUnitExpression


  /** Formats a Date expression. */
  public String formatDate(DateValue expr, Environment env,
                           int depth, FormatOptions options) { 
    calrira.date.DateValue d = expr.getDate();
    return env.getOutputDateFormatter().format(
        d, null, env);
  } // formatDate
  

  /** Formats a FunctionCallExpression */
  public String formatFunctionCall(FunctionCallExpression expr,
                                   Environment env, int depth,
                                   FormatOptions options) {
    String functionName = expr.getFunctionName();
    StringBuffer result = new StringBuffer();

    // A null name means the function is held directly rather than looked up by name, so the
    // function expression itself is formatted in the name's place.
    if (functionName == null) {
      result.append(formatExpression(expr.getDirectFunction(), env, depth,
                                     options));
    } else
      result.append(escapeString(functionName));

    result.append("[");

    int childCount = expr.getChildCount();
    // Child 0 is not written as an argument.
    for (int i = 1; i < childCount; i++) {
      if (i>1)
        result.append(", ");
      try {
        result.append(formatChild(expr.getChild(i), env, depth, options));
      } catch (InvalidChildException iae) {
        env.outputln("Bad child in BasicExpressionFormatter.formatFunctionCall");
        return "Error in BasicExpressionFormatter.formatFunctionCall";
      }
    }

    result.append("]");

    return new String(result);
  } // formatFunctionCall

  /**  Formats a string by returning its contents unchanged. */
  public String formatString(StringExpression expr, Environment env,
                             int depth, FormatOptions options) {
     return expr.getText();
  }


  /** Formats a VoidValue as an empty string. */
  public String formatListExpression(VoidValue expr, Environment env,
                                     int depth, FormatOptions options) {
    return "";
  }


  /** Formats an undefined value */
  public String formatRangeExpression(UndefinedValue expr, Environment env,
                                      int depth, FormatOptions options) {
    return "undef";
  }


  /** Formats a symbol, marking it if it is undefined. */
  public String formatSymbolExpression(SymbolExpression expr,
                                            Environment env,
                                            int depth, FormatOptions options) {
    // If we were requested not to mark undefined symbols, or this symbol
    // is defined, just return its name.
    if (((options != null) &&
         (!options.getBooleanOption("SHOW_UNDEFINED_SYMBOLS", true))) ||
        env.isSymbolDefined(expr.getName()))
      return escapeString(expr.getName());

    return escapeString(expr.getName()) + " (undefined symbol)";
  } // formatSymbolExpression

  /** Formats a boolean value.  Currently, this will be true or false. */
  public String formatBinaryExpression(BooleanValued expr,
                                       Environment env, int depth,
                                       FormatOptions options) {
    // Anything other than the two shared constants yields a diagnostic message instead of a value.
    if (expr.equals(BooleanValues.TRUE))
      return "true";
    else if (expr.equals(BooleanValues.FALSE))
      return "false";
    else 
      return "BooleanExpression is not true or false?!";
  }

  /** Formats an enumerating expression as a bracketed list. */
  public String formatParenthesizedExpression(Enumerable e,
                                              Environment env,
                                              int depth,
                                              FormatOptions options) {

    ExpressionIterator ex = null;
    StringBuffer result =  new StringBuffer("[");
    Expression ee;
    int i = 0;
    try {
      ex = e.getEnumeration(env);
      // The enumeration ends when getNext returns null; the counter only decides whether a ", "
      // separator is needed, so an empty enumeration gives "[]".
      do {
        ee = ex.getNext(env);
        if (ee != null) {
          if (i>0)
            result.append(", ");
          ++i;
          result.append(formatChild(ee, env, depth, options));
        }
      } while (ee != null);
    } catch (ExpressionException ee2) {
      env.outputln("Error in BasicExpressionFormatter.formatEnumerating in evaluation");
      return "Error in BasicExpressionFormatter.formatEnumerating in evaluation " + ee2;
    } finally {
      // The iterator is disposed on both normal and error paths; it stays null if getEnumeration
      // itself threw.
      if (ex != null)
        ex.dispose();
    }

    result.append("]");
    return new String(result);
  }


  /** Formats an enumerating expression with one element per line. */
  public String formatEnumeratingIndented(Enumerable e, Environment env,
                                          int depth, FormatOptions options) {
    ExpressionIterator ex = null;
    // The opening bracket always starts on a new line, so a dictionary never shares a line with
    // what came before it.
    StringBuffer result = new StringBuffer("\n" +
                                           AbstractExpressionFormatter.indentText("[", depth, options));
    Expression ee;
    int i=0;
    try {
      ex = e.getEnumeration(env);
      do {
        ee = ex.getNext(env);
        if (ee != null) {
          // Every element after the first is preceded by a comma, newline and one space that lines
          // it up under the opening "[", and is then indented by depth.
          if (i>0)
            result.append(",\n ");  // Line terminator, with space for [
          if (i>0)
            result.append(AbstractExpressionFormatter.indentText(
                              formatChild(ee, env, depth+1, options),
                              depth, options));
          else
            result.append(formatChild(ee, env, depth+1, options));
          ++i;
        } else {
          result.append("]");
        }
      } while (ee != null);
    } catch (ExpressionException ee2) {
      env.outputln("Error in BasicExpressionFormatter.formatEnumeratingIndented in evaluation");
      return "Error in BasicExpressionFormatter.formatEnumeratingIndented in evaluation " +
        ee2;
    } finally {
      if (ex != null)
        ex.dispose();
    }
    return new String(result);
  }

  /** Formats a list expression */
  public String formatLambdaExpression(IndexedExpressionList expr,
                                       Environment env, int depth,
                                       FormatOptions options) {
    int size;
    Expression ee;
    StringBuffer result = new StringBuffer("[");
    try {
      size = expr.getChildCount();
      for (int i=0; i<size; i++) {
        if (i > 0)
          result.append(", ");
        ee = expr.getChild(i);
        result.append(formatChild(ee, env, depth, options));
      }
      result.append("]");
    } catch (InvalidChildException iae) {
      env.outputln("Error in BasicExpressionFormatter.formatList");
      return "Error in BasicExpressionFormatter.formatList:\n   " + iae;
    }
    return new String(result);
  }


  /**  Converts an "Operator" to a string.  Note that this will handle
       n-ary or unary functions.
      */
  public String formatArrayExpression(Operator opExpr, Environment env,
                                      int depth, FormatOptions options) {

    // Default implementation for a binary operator expression is to
    // display the operator symbol between the operands.
    String opName = opExpr.getSymbol();

    StringBuffer result = new StringBuffer();

    int numOps = opExpr.getChildCount();

    // With a single operand and arity 1 the operator is a prefix and is written first; with arity
    // -1 it is written after the loop instead, and for two or more operands it only appears
    // between them.
    if (numOps == 1) {
      if (opExpr.getArity() == 1) {
        // If this is a unary prefix operator, write the operator now.
        result.append(opName);
      }
    } // if

    for (int i=0; i<numOps; i++) {
      // For n operands the symbol is written n-1 times, so "a+b+c" comes out of one three-child
      // operator with no spaces added.
      if (i > 0)
        result.append(opName);

      try {
        // We possibly need to parenthesize the child expression of
        // this Operator if we may forget what was "hierarchically lower"
        // in the precedence.
        // isOperator determines whether the child is an Operator at all.
        Expression child = opExpr.getChild(i);
        // MIN_VALUE means "no known precedence", so a child that is neither an Operator nor forced
        // to 500 below is never parenthesized by the precedence test.
        int childPrecedence = Integer.MIN_VALUE;
        boolean isOperator = false;
        if (child instanceof Operator) {
          isOperator = true;
          childPrecedence = ((Operator) child).getPrecedence();
        }
        // Exact values, a leading simple unit, and any dimensioned child are all given precedence
        // 500, so they get parentheses whenever the parent operator's precedence is above 500.
        if (BuiltinFunctions.isExact(child))
          childPrecedence = 500;
        // The simple-unit rule applies only to the first operand, so a simple unit in later
        // positions keeps whatever precedence it had.
        if (i==0 && ExpressionUtils.isSimpleUnit(child))
          childPrecedence = 500;

        // Always parenthesize units.
        if (BuiltinFunctions.isDimensioned(child))
          childPrecedence = 500;

        // Parenthesize `child' if either
        // (1) the child is an Operator and this operator is not postfix, or
        // (2) the child has a known precedence lower than the parent's.
        if ((isOperator && opExpr.getArity() != -1) ||
             ((childPrecedence != Integer.MIN_VALUE) &&
              // If child has higher precedence than parent, don't need
              // parens.
              (opExpr.getPrecedence() > childPrecedence))) {
          result.append("(" + formatChild( child, env, depth, options) + ")");
        } else {
          // If we DON'T need parens around this expression.
          result.append( formatChild( child, env, depth, options) );
        }
      }
      catch (ExpressionException ee2) {
        env.outputln("Error in BasicExpressionFormatter.formatOperator");
        return "Error in BasicExpressionFormatter.formatOperator " + ee2;
      }
    }

    if (numOps == 1  &&  opExpr.getArity() == -1)
      // Postfix operator --> always display the operator after the operand.
      result.append(opName);

    return new String(result);
  }


  /** Formats a graphics expression */
  public String formatBlockExpression(GraphicsExpression expr, Environment env, int depth,
                                      FormatOptions options) {
    return "-Graphics Expression: use its .show[] method to display when finished.-";
  }


  /** Formats a method call */
  public String formatMathExpression(MethodCallExpression expr, Environment env, int depth,
                                      FormatOptions options) {
    try {
      return formatChild(expr.getChild(0), env, depth, options) + "." +
        formatChild(expr.getChild(1), env, depth, options);
    } catch (InvalidChildException iae) {
      env.outputln("Bad child in BasicExpressionFormatter.formatMethodCall");
      return "Error in BasicExpressionFormatter.formatMethodCall";
    }
  }

  /** Formats a ObjectDereference */
  public String formatBooleanExpression(ObjectDereference expr,
                                        Environment env, int depth,
                                        FormatOptions options) {
    try {
      return formatChild(expr.getChild(0), env, depth, options) + "." +
        escapeString(expr.getMemberName());
    } catch (InvalidChildException iae) {
      env.outputln("Bad child in BasicExpressionFormatter.formatObjectDeref");
      return "Error in BasicExpressionFormatter.formatObjectDeref";
    }
  }


  /** Formats a FunctionDefinition expression with its return type */
  public String formatFunctionDefinition(FunctionDefinition expr,
                                         Environment env,
                                         int indent,
                                         FormatOptions options) {
    String returnType = expr.getReturnType();

    String result = returnType == null ? "" :
      escapeString(returnType) + " ";

    // Just directly delegate to formatAnonymousFunction()
    return result + formatAnonymousFunction(expr, env, indent, options);
  } // formatFunctionDefinition


  /** Formats an anonymous FunctionDefinition expression */
  public String formatAnonymousFunction(FunctionDefinition expr,
                                        Environment env, int indent,
                                        FormatOptions options) {

    StringBuffer result = new StringBuffer("{|");

    result.append(formatParameters(expr, env, indent, options));
    result.append("| ");

    try {
      int bodyLength = expr.getChildCount();
      // A definition with only one child has parameters but no body, and is written as "{|params|
      // }".
      if (1 == bodyLength) {
        // No body.
        result.append(" }");
      }
      else {
        Expression sBody = expr.getChild(1);

        // A Statements body goes on its own lines one level deeper, with the closing brace back at
        // the function's indentation.
        if (sBody instanceof Statements) {
          result.append("\n");
          result.append(formatStatements((Statements)sBody, env,
                                         indent+1, options, false));
          result.append(AbstractExpressionFormatter.indentText("}", indent, options));
        } else {
          // The body is a single expression.
          String body = formatChild(sBody, env, indent, options);
          // Both "\n" and "\r" are checked so that a multi-line body in either line-ending style
          // moves the closing brace to a line of its own.
          if (body.indexOf('\n') < 0 && body.indexOf('\r') < 0) {
             // If no newlines, put curly braces on the same line.
             result.append(body + " }");
          } else {
             // Otherwise place them on lines by themselves.
             result.append(body + "\n" + AbstractExpressionFormatter.indentText("}", indent, options));
          }
        }
      }
    } catch (InvalidChildException iae2) {
      return
        "BasicExpressionFormatter.formatAnonymousFunction:  InvalidChildException:\n  " +
        iae2;
    }

    return new String(result);
  } // formatAnonymousFunction


  /** Formats a ReturnExpression */
  public String formatReturnExpression(ReturnExpression expr,
                                       Environment env,
                                       int indent,
                                       FormatOptions options) {
    try {
      return "return " + formatChild(expr.getChild(0), env, indent, options);
    } catch (InvalidChildException iae) {
      return "ReturnExpression:  InvalidChildException:\n  " + iae;
    }
  } // formatReturnExpression


  /** Formats a dereference like a@(b) */
  public String formatLoopExpression(LoopExpression expr,
                                     Environment env, int depth,
                                     FormatOptions options) {
    try {
      return formatChild(expr.getChild(0), env, depth, options) + "@(" +
        formatChild(expr.getChild(1), env, depth, options) + ")";
    } catch (InvalidChildException iae) {
      return "Unexpected InvalidChildException in BasicExpressionFormatter.formatDereference:\n  " + iae;
    }
  }


  /** Formats a FormattableObject expression */
  public String formatFormattableObject(FormattableObject  sObject,
                                        Environment env,
                                        int indent,
                                        FormatOptions options) {
    StringBuffer result = new StringBuffer();
    // Three spaces per level when options are null or INDENT_SIZE is not set; at indent 2 the
    // opening brace is preceded by 6 spaces.
    int indentSize = (options == null ? 3 :
                      options.getIntOption("INDENT_SIZE", 3));
    
    try {
      // Print the name of the formattable object on the first line.
      result.append(escapeStringValue( (StringExpression) sObject.getChild(0)) +
                    "\n" +
                    TextUtils.spaces(indent*indentSize) + "{\n");
      
      int size = sObject.getChildCount();
      
      // Don't write out the first child in this loop, since it's the
      // name of the formattable, which we already output on the line before.
      for (int i=1; i<size; i++) {
        Expression ee = sObject.getChild(i);
        if (ee instanceof IndexExpression) {
          // Print the field name and value.
          // Add 1 to the depth when formatting any children of the
          // FormattableObject for output since they should always be indented
          // beyond the initial indentation.
          String fieldname = ((IndexExpression) ee).getVariableName();
          // Field values are fetched through getField by name in the environment, not read from
          // the declaration child, so the current value is shown.
          result.append(AbstractExpressionFormatter.indentText(
                            escapeString(fieldname),
                            indent + 1, options) +
                        " = " +
                        formatChild(sObject.getMemberValue(fieldname, env),
                                    env, indent + 1, options) + "\n");
        } 
        else
          System.err.println("BasicExpressionFormatter: expected VariableDeclarationExpression.");
      }
    } catch (InvalidChildException iae) {
      env.outputln("BasicExpressionFormatter.formatFormattableObject: Invalid child exception:\n  " +
                   iae);    
    }  catch (ExpressionException ee) {
      env.outputln("BasicExpressionFormatter.formatFormattableObject: Evaluation exception:\n  " +
                   ee);
    }
    
    // Place closing brace on a line with the requested indentation level.
    result.append(AbstractExpressionFormatter.indentText(closingBraceLine, indent, options));
    
    return new String(result);
  } // formatFormattableObject

  
  /** Formats a Set expression */
  public String formatSet(ExpressionSet expr,
                          Environment env, int depth,
                          FormatOptions options) {
    return formatParenthesizedExpression(expr, env, depth, options);
  }


  /** Formats a Dictionary expression */
  public String formatDictionary(DictionaryExpression expr,
                               Environment env, int depth,
                               FormatOptions options) {
     return formatEnumeratingIndented(expr, env, depth, options);
  }


  /** Formats a single argument, using position 0 if it is not named. */
  public String formatFunctionInvocation(FunctionArgument expr,
                                         Environment env,
                                         int depth,
                                         FormatOptions options) {
    return formatArgument(expr, env, depth, options, 0);
  } // formatFunctionInvocation


  /** Formats a formal parameter or an argument.
   *  @param position is the argument position used if the
   *     argument is not named.
  */
  public String formatArgument(FunctionArgument expr, Environment env,
                               int depth, FormatOptions options,
                               int position) {
    StringBuffer result = new StringBuffer();

    // First, write out the type of the argument, if any.
    String typeStr = expr.getTypeName();
    if (typeStr != null)
      result.append(escapeString(typeStr) + " ");

    // Write out the name of the parameter.  If no name was specified,
    // make one up based on its position in the list.
    String argName = expr.getName();
    if (argName == null) {
      // Unnamed parameters are written as "arg" plus their position; formatParameters passes
      // 1-based positions, so the second unnamed one becomes "arg2", while a lone argument gets
      // "arg0".
      result.append("arg" + position);
    } else {
      result.append(escapeString(argName));
    }

    // Now write out the name list
    result.append(formatNameList(expr.getTypes()));

    // Finally, write out the default value, if any.
    Expression defaultValue = expr.getDefaultValue();
    if (defaultValue != null) {
      result.append("=" + formatChild(defaultValue, env, depth, options));
    }

    return new String(result);
  } // formatArgument


  /** Formats a reference to a named function. */
  public String formatFunctionReference(FunctionDescriptor expr,
                                        Environment env,
                                        int depth,
                                        FormatOptions options) {
    FunctionDefinition fd = expr.getFunction();
    String returnType = fd.getReturnType();

    String result = returnType == null ? "" :
      escapeString(returnType) + " ";

    result += escapeString(expr.getName()) + "[" +
              formatParameters(fd, env, depth, options) +
              "]";

    return result;
  } // formatFunctionReference


  /** Formats a IndexExpression */
  public String formatIndexExpression(IndexExpression expr, Environment env,
                                      int depth, FormatOptions options) {
    return formatVariableDeclaration(expr, env, depth, options, true);
  } // IndexExpression


  /** Formats a VariableDeclarationExpression.  If writeVar is true,
   *  writes "var".  This is used so that this function can be called
   *  to write out normal index expressions with no "var".
   */
  public String formatVariableDeclaration(IndexExpression expr,
                                          Environment env,
                                          int depth,
                                          FormatOptions options,
                                          boolean writeVar) {
    try {
      StringBuffer result = new StringBuffer();

      if (writeVar)
        result.append("var ");

      result.append(escapeString(expr.getVariableName()));

      // Write "is" and so on.
      result.append(formatNameList(expr.getConstraints()));

      if (expr.getChildCount() > 0) {
        result.append(" = " +
                      formatChild(expr.getChild(0), env, depth, options));
      }

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatVariableDeclaration: Invalid child exception:\n  " +
                   iae2);
    }
    // Null is returned only when a child could not be read; callers that concatenate the result
    // would print "null".
    return null;
  } // formatVariableDeclaration


  /** Writes out the name list that usually appears after a variable name,
      such as "is vect".  */
  public String formatNameList(Vector v) {
    // Write out the name list, if any
    if (v != null) {
      int len = v.size();
      if (len > 0) {
        StringBuffer result = new StringBuffer(" is ");

        // One type is written bare, as " is vect"; two or more are bracketed, as " is [a, b]"; a
        // null or empty vector yields "".
        if (len > 1)
          result.append("[");

        for (int i=0; i<len; i++) {
          if (i>0)
            result.append(", ");
          result.append(escapeString((String) v.elementAt(i)));
        }

        if (len > 1)
          result.append("]");

        return new String(result);
      }
    }

    return "";
  } // formatNameList


  /** Formats a StatementsExpression expression. */
  public String formatIdentifierExpression(Statements expr,
                                           Environment env,
                                           int depth,
                                           FormatOptions options) {
    return formatStatements(expr, env, depth, options, false);
  } // formatIdentifierExpression



  /** Formats a Statements expression, either from a
      StatementsExpression or a Block expression.  If
      inBlock is true, it puts curly braces around the block. */
  public String formatStatements(Statements expr,
                                 Environment env,
                                 int depth,
                                 FormatOptions options,
                                 boolean inBlock) {
    StringBuffer result = new StringBuffer();

    if (inBlock)
      result.append(AbstractExpressionFormatter.indentText("{\n", depth, options));

    int size = expr.getChildCount();

    // Inside braces the statements are indented one level deeper than the braces; every statement,
    // including the last, ends with a newline.
    int codeDepth = inBlock ? (depth+1) : depth;

    for (int i=0; i<size; i++) {
      try {
        result.append(formatExpression(expr.getChild(i), env, codeDepth, options));
        result.append("\n");
      } catch (InvalidChildException iae2) {
        env.outputln("BasicExpressionFormatter.formatStatements: Invalid child exception:\n  " +
                     iae2);
      }
    }  // for

    if (inBlock)
      result.append(AbstractExpressionFormatter.indentText("}", depth, options));

    return new String(result);
  } // formatStatements


  /** Sets the delimiters for parentheses-like characters.  These default
   *  to "(" and ")" but this allows us to change them to "[" and "]"
   *  if desired.
   */
  public static void setDelimiters(String openParen, String closeParen) {
    // These are static, so the change affects every formatter in the process, not just one
    // instance.
    BasicExpressionFormatter.openParen = openParen;
    BasicExpressionFormatter.closeParen = closeParen;
  }


  /** This formats a parameter or argument list.  It just calls
      formatArgument for each parameter. */
  protected String formatParameters(FunctionDefinition sArgs,
                                    Environment      env,
                                    int              depth,
                                    FormatOptions    options) {
    StringBuffer result = new StringBuffer();
    int size = sArgs.getParameterCount();

    for (int i=0; i<size; i++) {
      result.append(formatArgument(sArgs.getParameter(i), env, depth,
                                   options, i+1));

      if (i < size-1)
        result.append(", ");
    }

    return new String(result);
  } // formatParameters



  /** Formats a PropertyExpression:  a new expression. */
  public String formatPropertyExpression(PropertyExpression expr,
                                         Environment env,
                                         int depth,
                                         FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer("new " +
                                             formatChild(expr.getChild(0), env, depth, options));

      // An optional second child, such as an argument list, is appended right after the class name
      // with no separator.
      if (expr.getChildCount() >= 2)
        result.append(formatChild(expr.getChild(1), env, depth, options));

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatNew: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatPropertyExpression


  /** Formats a RangeExpression like this:
        0 to 5.
    */
  public String formatUnaryExpression(RangeExpression expr, Environment env,
                                      int depth, FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer(formatChild(expr.getChild(0), env, depth, options) +
                                            " to " +
                                            formatChild(expr.getChild(1), env, depth, options));

      // The step clause is written only when a third child is present.
      if (expr.getChildCount() >= 3)
        result.append(" step " +
                      formatChild(expr.getChild(2), env, depth, options));

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatRange: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatUnaryExpression



  /** Formats a ForLoop like this:
        for i = 0 to 5 { ... }
    */
  public String formatAssignmentExpression(ForLoop expr,
                                           Environment env,
                                           int depth,
                                           FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();

      // Child 3 is the optional label; it goes on its own line, followed by the current
      // indentation so that "for" lines up below it.
      if (expr.getChildCount() >= 4) {
        // Then the fourth child (index 3) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(3)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }

      result.append("for " +
                    formatChild(expr.getChild(0), env, depth, options) +
                    " = " +
                    formatChild(expr.getChild(1), env, depth, options) +
                    "\n" + 
                    formatBody(expr.getChild(2), env, depth, options));

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatForLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatAssignmentExpression


  /** Formats a Multifor like this:
        multifor i = list { ... }
    */
  public String formatDeclarationExpression(DeclarationExpression expr,
                                            Environment env,
                                            int depth,
                                            FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();

      if (expr.getChildCount() >= 4) {
        // Then the fourth child (index 3) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(3)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }

      result.append("multifor " +
                    formatChild(expr.getChild(0), env, depth, options) +
                    " = " +
                    formatChild(expr.getChild(1), env, depth, options) +
                    "\n" + 
                    formatBody(expr.getChild(2), env, depth, options));

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatMultiForLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatDeclarationExpression


  /** Bodies of loops and ifs may be naked expressions or Statements
      expressions. */
  public String formatBody(Expression expr, Environment env, int depth,
                         FormatOptions options) {
    if (expr instanceof Statements) {
      return formatStatements((Statements)expr, env, depth, options, true);
    } else
      // This is a lone statement in the body that should be indented
      // one level beyond its parent.
      return formatExpression(expr, env, depth+1, options);
  }


  /** Formats a WhileLoop like this:
        while i<5 { ... }
    */
  public String formatWhileLoop(WhileLoop expr,
                                Environment env,
                                int depth,
                                FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();

      if (expr.getChildCount() >= 3) {
        // Then the third child (index 2) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(2)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }

      result.append("while " +
                    formatExpression(expr.getChild(0), env, depth, options) +
                    "\n" + 
                    formatBody(expr.getChild(1), env, depth, options));

      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatWhileLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatWhileLoop


  /** Formats a DoWhile loop:
        do
          statement
        while expression
     */
  public String formatNumberExpression(DoWhileExpression expr, Environment env,
                                       int depth, FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();
      if (expr.getChildCount() >= 3) {
        // Then the third child (index 2) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(2)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }
      result.append("do\n" +
                    formatBody(expr.getChild(0), env, depth, options) +
                    AbstractExpressionFormatter.indentText("\nwhile " +
                                                           formatChild(expr.getChild(1), env, depth, options),
                                                           depth, options));
      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatDoWhileLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatNumberExpression


  /** Formats an until loop like this:
        until i>5 { ... }
    */
  public String formatClassExpression(ClassExpression expr, Environment env,
                                      int depth, FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();
      if (expr.getChildCount() >= 3) {
        // Then the third child (index 2) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(2)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }
      result.append("until " +
                    formatExpression(expr.getChild(0), env, depth, options) +
                    "\n" +
                    formatBody(expr.getChild(1), env, depth, options));
      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatUntilLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatClassExpression


  /** Formats a DoUntil loop:
         do
           statement
         until expression
   */
  public String formatThrowExpression(DoUntilLoop expr, Environment env,
                                      int depth, FormatOptions options) {
    try {
      StringBuffer result = new StringBuffer();
      if (expr.getChildCount() >= 3) {
        // Then the third child (index 2) is the label
        result.append(escapeStringValue((StringExpression) expr.getChild(2)) + ":\n" +
                      AbstractExpressionFormatter.indentText("", depth, options));
      }
      result.append("do\n" +
                    formatBody(expr.getChild(0), env, depth, options) +
                    AbstractExpressionFormatter.indentText("\nuntil " +
                                                           formatChild(expr.getChild(1), env, depth, options),
                                                           depth, options));
      return new String(result);
    } catch (InvalidChildException iae2) {
      env.outputln("BasicExpressionFormatter.formatDoUntilLoop: Invalid child exception:\n  " +
                   iae2);
      return null;
    }
  } // formatThrowExpression


  /** Formats an IfExpression, either in short-circuit or classical form.
      If it has an else clause and a then-clause that is also a
      ConditionalExpression with no else clause, put the then-clause in
      curly braces.
   */
  public String formatChainExpression(ConditionalExpression expr, Environment env,
                                      int depth, FormatOptions options) {
    try {
       StringBuffer result = new StringBuffer();

       if (expr.getShortCircuit()) {
          Expression then = expr.getChild(1);
          Expression elseBody = null;
          boolean needblock = isListExpression(then);

          if (expr.getChildCount() >= 3)
             elseBody = expr.getChild(2);

          result.append("if " +
                        formatChild(expr.getChild(0), env, depth, options) + "\n");

          // A then-clause that is itself an if with no else is braced when there is an outer else,
          // so that the else is not read as belonging to the inner if.
          if ((elseBody != null)  &&  (then instanceof ConditionalExpression) && 
              then.getChildCount() <= 2) {
             // If the child is a conditional expression with no else, we must
             // brace it.
             result.append(AbstractExpressionFormatter.indentText("{\n", depth, options));
             result.append(formatBody(then, env, depth, options));
             result.append(AbstractExpressionFormatter.indentText("\n}", depth, options));
             // Disable adding a newline since we've already put one.
             needblock = true;
          } else {
             result.append(formatBody(then, env, depth, options));
          }

          if (elseBody != null) {
             if (needblock)
                result.append(" else\n");
             else
                result.append("\n" + AbstractExpressionFormatter.indentText("else\n", depth, options));

             result.append(formatBody(elseBody,
                                      env,
                                      depth, options));
          }
       } else {
          // The non-short-circuit form always reads three children, so a conditional without an
          // else child reaches the catch and returns null.
          result.append("( " +
                        formatChild(expr.getChild(0), env, depth, options) +
                        " ? " +
                        formatChild(expr.getChild(1), env, depth, options) +
                        " : " +
                        formatChild(expr.getChild(2), env, depth, options) +
                        " )");
       }
       return new String(result);
    } catch (InvalidChildException iae2) {
       env.outputln("BasicExpressionFormatter.formatIf: Invalid child exception:\n  " +
                                  iae2);
       return null;
    }
  } // formatChainExpression


  /** Formats a break statement. */
  public String formatTryExpression(BreakStatement expr,
                                    Environment env,
                                    int depth,
                                    FormatOptions options) {
    try {
       if (expr.getChildCount() == 0)
          return "break";
       else {
          return "break " + escapeStringValue((StringExpression) expr.getChild(0));
       }
    } catch (InvalidChildException iae2) {
       env.outputln("BasicExpressionFormatter.formatBreak: Invalid child exception:\n  " +
                                  iae2);
       return null;
    }
  } // formatTryExpression


  /** Formats a next statement. */
  public String formatStatementExpression(NextExpression expr,
                                          Environment env,
                                          int depth,
                                          FormatOptions options) {
    try {
       int numChildren = expr.getChildCount();
       if (numChildren == 0)
          return "next";

       StringBuffer res = new StringBuffer();

       // Child 0 is a label string and child 1 an optional expression written after it, giving
       // "next label value".
       if (numChildren >= 1)
           res.append("next "
                      + escapeStringValue((StringExpression)expr.getChild(0)));

       if (numChildren >= 2)
           res.append(" " + formatChild(expr.getChild(1), env, depth, options));

       return new String(res);
    } catch (InvalidChildException iae2) {
       env.outputln("BasicExpressionFormatter.formatNext: Invalid child exception:\n  " +
                                  iae2);
       return null;
    }
  } // formatStatementExpression


  /** Formats an Interpolated string. */
   public String formatInterpolatedString(InterpolatedString expr,
                                    Environment env,
                                    int depth,
                                    FormatOptions options) {
      return expr.toSourceString();
   }


  /** Formats a TryExpression. */
   public String formatImportExpression(TryExpression expr,
                                    Environment env,
                                    int depth,
                                    FormatOptions options) {
      try {
         String res = "try\n" +
            formatBody(expr.getChild(0), env, depth, options) +
            "\n" + 
            AbstractExpressionFormatter.indentText("finally\n", depth, options) +
            formatBody(expr.getChild(1), env, depth, options);
           
         return res;
      } catch (InvalidChildException iae2) {
         env.outputln("BasicExpressionFormatter.formatTry: Invalid child exception:\n  " +
                                iae2);
         return null;
      }
   } // formatImportExpression


  /** Formats a regular expression definition. */
  public String formatDefineExpression(BinaryFunctionNode expr, Environment env,
                                      int depth, FormatOptions options) {
     try {
        StringBuffer result = new StringBuffer("%r/");
        // Both children must be StringExpressions; slashes in the pattern are escaped so they
        // cannot end the "%r/.../" literal early.
        result.append(TextUtils.escapeSlashes(((StringExpression)expr.getChild(0)).getText()));
        result.append("/");

        if (expr.getChildCount() >= 2)
           result.append(TextUtils.escapeNonAsciiUnits(((StringExpression)expr.getChild(1)).getText()));

        return new String(result);
     } catch (InvalidChildException iae2) {
        env.outputln("BasicExpressionFormatter.formatRegexp: Invalid child exception:\n  " +
                     iae2);
        return null;
     }
  } // formatDefineExpression


  /** Formats a substitution expression. */
  public String formatExpressionStatement(Substitution expr, Environment env,
                                         int depth, FormatOptions options) {
     try {
        StringBuffer result = new StringBuffer("%s/");
        result.append(TextUtils.escapeSlashes(((StringExpression)expr.getChild(0)).getText()));
        result.append("/");

        // A missing replacement still leaves the "//" pair, so "%s/a//" stands for an empty
        // replacement.
        if (expr.getChildCount() >= 2)
           result.append(TextUtils.escapeSlashes(((StringExpression)expr.getChild(1)).getText()));

        result.append("/");

        // Note that we don't escape any "/" symbols found within the units.
        if (expr.getChildCount() >= 3)
           result.append(TextUtils.escapeNonAsciiUnits(((StringExpression)expr.getChild(2)).getText()));

        return new String(result);
     } catch (InvalidChildException iae2) {
        env.outputln("BasicExpressionFormatter.formatSubstitution: Invalid child exception:\n  " +
                     iae2);
        return null;
     }
  } // formatExpressionStatement


  /** Formats an OrderedListExpression. */
  public String formatOrderedList(OrderedListExpression expr, Environment env,
                                  int depth, FormatOptions options) {
     return formatLambdaExpression(expr, env, depth, options);
  } // formatOrderedList


  /** All strings within the formatted source pass through this function.
      This one just returns the input string, but subclasses can use other
      escaping functions when appropriate, such as escaping it or encoding
      it with unicode characters. */
  protected String escapeString(String input) {
    // This base version returns the input unchanged; subclasses override it to escape every piece
    // of text this formatter writes.
    return input;
  }


  /** This transforms the contents of a StringExpression using escapeString()
   *  but returns the original string if the string is unmodified.
   */
  protected StringExpression transformStringExpression(StringExpression expr) {
    String orig = expr.getText();
    String transformed = escapeString(orig);
    // Reference comparison, not equals(): a subclass whose escapeString returns the same instance
    // for unchanged input lets the original expression be reused, while any new string, even one
    // with equal contents, yields a fresh StringConstant.
    if (orig == transformed) {
      // If the string is unmodified, just return the original expression.
      return expr;
    } else {
      return new calrira.expr.StringConstant(transformed);
    }
  }


  /** Formats a StringExpression, calling escapeString on its contents
   *  and returning the result.
   */
  protected String escapeStringValue(StringExpression expr) {
    // The contents are written bare, with no quotes added around them.
    return escapeString(expr.getText());
  }

} // class BasicExpressionFormatter
