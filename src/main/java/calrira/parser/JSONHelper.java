package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Reads a JSON text into a Dictionary, a list or a value: JSONUtils.parseString loads this class
 * by name and calls it through reflection.
 */
public class JSONHelper {
   private final Environment environment;

   public JSONHelper(Environment env) {
      environment = env;
   }

   /**
    * Returns the expression that the JSON text js stands for.
    */
   public Expression parse(String js) throws Exception {
      // Each call builds its own parser and lexer, so calls share nothing but the environment.
      CalriraParser parser = new CalriraParser(environment);
      parser.setScanner(new CalriraLexer(new SourceText(js, "JSON"), environment));
      parser.parse();
      return parser.getResult();
   }
}
