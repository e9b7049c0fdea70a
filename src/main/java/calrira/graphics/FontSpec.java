package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;
import calrira.units.Unit;

/**
 *  A graphics command which sets the font used for text drawn after it.
 *  The style is a java.awt.Font style: 0 plain, 1 bold, 2 italic, 3 both.
 */
public class FontSpec extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   private static final String TYPE_NAME = "FontSpec";

   private final String name;
   private final int style;
   private final Unit size;

   public FontSpec(String name, int style, Unit size) {
      this.name = name;
      this.style = style;
      this.size = size;
   }

   /**
    * Parses a style name such as "plain", "bold", "italic" or "bold italic";
    * case is ignored and unknown words count as plain.
    */
   public static int parseStyle(String s) {
      String lower = s.toLowerCase();
      int style = 0;
      // Substring match: "bold italic" gives 3, and any word containing "bold" counts as bold.
      if (lower.indexOf("bold") >= 0)
         style |= 1;
      if (lower.indexOf("italic") >= 0)
         style |= 2;
      return style;
   }

   public BoundingBox getBounds() {
      // Changing the font draws nothing.
      return null;
   }

   public void draw(GraphicsView g) {
      // The font stays in effect on the view until the next FontSpec is drawn.
      g.setFont(name, style, size);
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public String getTypeName() { return TYPE_NAME; }

   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      // Equal only to itself, even to a FontSpec with the same name, style and size.
      return e == this;
   }
}
