/*
 * Acts as a named object source that builds writer objects for script code. create handles only
 * the identifier "Writer" and returns null for any other. constructWriter reads up to four
 * positional arguments in order: the target, the encoding, the append flag and the buffer size. It
 * then picks a CalriraFileWriter constructor by argument count and throws ArgumentException for
 * combinations it does not match.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.BooleanValued;
import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.java.JavaObjectHandle;
import calrira.source.ObjectSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * A named expression source which constructs Writer objects under Calrira.
 */
public class SystemStreams implements ObjectSource {

  /**
   * Single shared instance, set once in the static initializer; the private constructor keeps
   * other code from making more.
   */
  public static final SystemStreams INSTANCE;

  static {
    INSTANCE = new SystemStreams();
  }

  private SystemStreams() {
  }

  public String getSourceName() {
    return "IOObjectSource";
  }

  /**
   * An unrecognized identifier yields null rather than an exception.
   */
  public Expression create (String id, IndexedExpressionList args, Environment env) throws ExpressionException {
    // Check to see if it's a recognized object.
    if (id.equals("Writer")){
        return constructWriter(args, env);
    }
    // Couldn't match this identifier.
    return null;
  }

   private CalriraFileWriter constructWriter(IndexedExpressionList args, Environment env)
        throws ArgumentException, IoExpressionException, ExpressionException3 {

      int argCount = args.getChildCount();

      // With no arguments there is nothing to write to, so the call is rejected before any child
      // is read.
      if (argCount < 1)
         throw new ArgumentException("Constructor for new " + "Writer" +
                 " requires at least one filename argument.", args);

      String filename = null;
      OutputStream os = null;
      Writer writer = null;
      String encoding = null;
      boolean append = false;
      int bufferSize = 0;

      try {
         // First argument could be a filename, OutputStream, or Writer.
         Expression firstArg = args.getChild(0);
         if (firstArg instanceof StringExpression) {
            filename = ((StringExpression) firstArg).getText();

         } else if (firstArg instanceof JavaObjectHandle) {
            Object obj = ((JavaObjectHandle) firstArg).getObject();

            // A handle holding neither a Writer nor an OutputStream leaves filename, writer and os
            // all null. No count-specific branch then returns, so the call ends in the final
            // ArgumentException.
            if (obj instanceof Writer) {
               writer = (Writer) obj;
            } else if (obj instanceof OutputStream) {
               os = (OutputStream) obj;
            }  
         } else {
            throw new ArgumentException("Argument 1 for new " + "Writer" +
                       " must be a filename, OutputStream, or Writer.  Argument was " +
                                        env.format(firstArg), firstArg);
         }

         // This could be the whole set of arguments.  If so, return now.
         if (argCount == 1) {
            // With one argument, the file name, Writer or OutputStream is passed on with default
            // settings, checked in that order.
            if (filename != null)
               return new CalriraFileWriter(filename, env);
            else if (writer != null)
               return new CalriraFileWriter(writer, env);
            else if (os != null)
               return new CalriraFileWriter(os, env);
         }

         if (argCount >= 2) {
            // Second argument is encoding.
            Expression secondArg = args.getChild(1);
            // The encoding may be undef, which leaves encoding null; any other value that is not a
            // string is rejected. A Writer target takes no further arguments, so two or more
            // arguments with a Writer are rejected below.
            if (secondArg instanceof StringExpression) {
               encoding = ((StringExpression) secondArg).getText();
            } else if (secondArg != UndefinedValue.INSTANCE) {
               throw new ArgumentException("Argument 2 for new " + "Writer" +
                          " must be a string indicating an encoding or undef.  Argument was " + 
                                           env.format(secondArg), secondArg);
            }

            // Support optional encoding if it's the second argument
            // and the first argument is a filename
            if (argCount == 2 && filename != null)
               return new CalriraFileWriter(filename, encoding, env);
            else if (argCount == 2 && os != null)
               return new CalriraFileWriter(os, encoding, env);
            else if (argCount >= 2 && writer != null)
               throw new ArgumentException("When passing a java.io.Writer to new " + "Writer" +
                       ", only one argument is allowed.", secondArg);
         }

         if (argCount >= 3) {
            // Support optional append if there are three args
            Expression thirdArg = args.getChild(2);
            // The third argument must be boolean-valued. For example, ("out.txt", undef, true)
            // gives filename "out.txt", encoding null and append true, and the three-argument
            // constructor receives exactly those values.
            if (!(thirdArg instanceof BooleanValued)) {
               throw new ArgumentException("Argument 3 for new " + "Writer" +
                  " must be a boolean value (true=append).  Argument was " + 
                                           env.format(thirdArg), thirdArg);
            }

            append = ((BooleanValued) thirdArg).isTrue();

            // If there are three arguments, we're done at this point.
            if (argCount == 3)
               return new CalriraFileWriter(filename, encoding, append, env);
         }

         // Four arguments add a buffer size. Five or more pass through every branch without
         // returning and end in the final ArgumentException.
         if (argCount >= 4) {
            // Support buffer size as fourth argument
            Expression fourthArg = args.getChild(3);
            try {
               // A value that asInt cannot convert raises ConformalityError, which is reported as
               // a bad buffer size.
               bufferSize = BuiltinFunctions.asInt(fourthArg);
            } catch (ConformalityError ce) {
               throw new ArgumentException("Argument 4 for new " + "Writer" +
                  " must be an integer buffer size.  Argument was " + 
                                           env.format(fourthArg), fourthArg);
            }

            // And if there were four arguments, we're done at this point.
            if (argCount == 4)
               return new CalriraFileWriter(filename, encoding, append, bufferSize, env);
         }
      } catch (IOException e) {
         // An IOException from any CalriraFileWriter constructor is wrapped with the file name and
         // the original exception text.
         throw new IoExpressionException("Error when opening " + filename + 
                                           " for writing:\n  " + e, args);
      } catch (InvalidChildException ee) {
         // Each getChild index is guarded by argCount, so this branch should not be reached. If it
         // is, a message is printed and null is returned, as for an unrecognized identifier.
         env.outputln("IOObjectSource.constructWriter:  Unexpected InvalidChildException:\n  " + ee);
         return null;
      }

      // Throw an ArgumentException if we don't recognize any of the variations.
      throw new ArgumentException("Invalid arguments to new " + "Writer" +
                                  ": " + env.format(args), args);
   }

}
