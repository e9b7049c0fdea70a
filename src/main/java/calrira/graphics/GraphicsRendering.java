package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * Passes the colors of a graphics list through a color filter.
 */
public class GraphicsRendering {

   /**
    * Returns the list with every color (and background color) replaced by
    * the filtered one; nested graphics lists are filtered too.  With inPlace
    * the list itself is changed and returned, otherwise a filtered copy is
    * returned and the list is left as it was.
    */
   public static GraphicsContext render(GraphicsContext gel, ShapeTransform filter,
                                        Environment env, boolean inPlace) {
      // With inPlace the filtered children replace the originals in gel, nested lists included.
      // Otherwise a new GraphicsContext collects them and gel keeps its old children.
      GraphicsContext result = inPlace ? gel : new GraphicsContext(env);
      try {
         int count = gel.getChildCount();
         for (int i = 0; i < count; i++) {
            // Nested lists are filtered with the same inPlace flag, so an in-place call changes
            // them in place as well.
            Expression child = filtered(gel.getChild(i), filter, env, inPlace);
            if (inPlace)
               gel.setChild(i, child);
            else
               result.addChild(child);
         }
      } catch (InvalidChildException e) {
         // The loop stays within the child count.
         env.outputln("GraphicsRendering.render:  unexpected InvalidChildException " + e);
      }
      // If an InvalidChildException stops the loop, the children filtered so far are what is
      // returned.
      return result;
   }

   /**
    * Color changes come back as new expressions and nested lists come back filtered. Any other
    * child is the same object, so a copy shares it with gel.
    */
   private static Expression filtered(Expression child, ShapeTransform filter,
                                      Environment env, boolean inPlace) {
      // Tested before ColorChangeExpression. If a background change were also a
      // ColorChangeExpression, it would still be rebuilt as a background change.
      if (child instanceof BackgroundColorChangeExpression) {
         CalriraColor c = ((BackgroundColorChangeExpression) child).getColor();
         return BackgroundColorChangeExpression.getInstance(filter.transform(c, env));
      }
      if (child instanceof ColorChangeExpression) {
         CalriraColor c = ((ColorChangeExpression) child).getColor();
         return ColorChangeExpression.forPixel(filter.transform(c, env));
      }
      if (child instanceof GraphicsContext) {
         return render((GraphicsContext) child, filter, env, inPlace);
      }
      return child;
   }
}
