/*
 * Pairs a function name with its argument list and renders both compactly for display.
 */
package calrira.function;

import calrira.expr.IndexedExpressionList;

public class FunctionSpec {
   private String name;
   private IndexedExpressionList arguments;
   
   public FunctionSpec(String name, IndexedExpressionList arguments) {
      this.name = name;
      this.arguments = arguments;
   }
   
   public String getName() { return name; }
   public IndexedExpressionList getArguments() { return arguments; }
   
    /**
     * Produces the name, then the argument count in brackets, so name f with two arguments gives
     * f[2 arguments].
     */
    public String toString() {
       StringBuffer sb = new StringBuffer(new StringBuffer().append(name).append("[").toString());
       sb.append(new StringBuffer().append(arguments.getChildCount()).append(" arguments").toString());
       sb.append("]");
       return new String(sb);
    }
}
