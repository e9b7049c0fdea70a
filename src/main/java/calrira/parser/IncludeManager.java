package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

/**
 * A callback interface that controls how the parser resolves includes and
 * reports the warnings and errors caused by them.
 */
public interface IncludeManager {
   /**
    * Resolves an include to the source that should be read.
    * @param sourceFile The ParserSource that is the current file being parsed.
    * @param env The environment in which this command is being evaluated.
    * @return The ParserSource that represents this file.
    * @throws AlreadyIncludedException if the file was already included.
    * @throws IncludeException Thrown if the include cannot be resolved.
    * @throws ExpressionException3 Thrown if an error occurs while resolving.
    */
   public ParserSource resolve(String fileInclude, String pathOrAlias,
                               ParserSource sourceFile, Environment env)
      throws AlreadyIncludedException, IncludeException, ExpressionException3;

   /**
    * Add a path to the front of the include path
    * @param path The directory to search first
    */
   public void prependPath(String path);

   /**
    * Add a path to the end of the include path
    * @param path The directory to search last
    */
   public void appendPath(String path);
}
