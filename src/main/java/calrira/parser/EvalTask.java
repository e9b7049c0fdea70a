package calrira.parser;

import calrira.expr.Environment;

/**
 * A source to be parsed in an environment: what ParserState.run reads.
 */
public class EvalTask {
   /**
    * The only field that changes after construction. setSource does not reject null.
    */
   private ParserSource source;
   /**
    * Fixed at construction.
    */
   private Environment environment;

   public EvalTask(ParserSource source, Environment environment) {
      this.source = source;
      this.environment = environment;
   }

   /** Replaces the source, so the same task can parse another text. */
   public void setSource(ParserSource source) {
      this.source = source;
   }

   public ParserSource getSource() {
      return source;
   }

   public Environment getEnvironment() {
      return environment;
   }
}
