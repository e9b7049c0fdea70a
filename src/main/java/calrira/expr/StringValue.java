/*
 * Wraps a string so it serves as a Named whose name is that text.
 */
package calrira.expr;

public class StringValue implements Named{

   private String text;

   public StringValue(String text) {
      this.text = text;
   }

   public String getName() {
      return text;
   }

}
