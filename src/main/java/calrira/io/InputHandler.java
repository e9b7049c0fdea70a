package calrira.io;

import calrira.expr.Environment;

/**
 * This is the partial public API for a class that handles formatted input.
 */
public interface InputHandler {

   /**
    * Converts one input value according to the given input type.
    */
   String convert(String val, String inputType, Environment env);

   /**
    * Converts an input value according to the given field specifications.
    */
   String[] convertArgs(String orig, FieldSpec outputSpec[], Environment env);
}
