package calrira.pattern;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;

import java.util.Vector;

/**
 * Maintains named transformation rule sets. If no other rule set is
 * specified, then the one named "default" is used.
 */
public class TransformationRegistry implements RuleTransformer {
   /**
    * Both the lookup table and the ordered list hold the same groups; transform() applies them in
    * list order.
    */
   private java.util.Hashtable rulesByName = new java.util.Hashtable();

   private Vector rules = new Vector();

   /**
    * The current rule set for this transformer.
    */
   private RuleGroup currentRuleSet;

   /**
    * Creates the "default" group at once, so currentRuleSet is never null.
    */
   public TransformationRegistry() {
      currentRuleSet = findRule(DEFAULT_NAME);
   }

   /**
    * A group with an existing name replaces the lookup entry, but the old one stays in the list
    * and still runs in transform().
    */
   public void addRule(RuleGroup rs) {
      String name = rs.getName();
      rulesByName.put(name, rs);
      rules.addElement(rs);
   }

   /**
    * Never returns null: an unknown name creates and registers an empty group, so the null checks
    * in callers never fire.
    */
   public RuleGroup findRule(String name) {
      if (name == null)
         name = DEFAULT_NAME;

      RuleGroup rs = (RuleGroup) rulesByName.get(name);

      if (rs == null) {
         // Create a new rule set with this name.
         rs = new NamedPatternList(name);
         rulesByName.put(name, rs);
         rules.addElement(rs);
      }

      return rs;
   }

   /**
    * Selects (creating if needed) the current group.
    */
   public void setCurrentRuleSet(String name) {
      if (name == null)
         name = DEFAULT_NAME;

      currentRuleSet = findRule(name);
   }

   public RuleGroup getRuleSet() {
      return currentRuleSet;
   }

   public void add(RewriteRule r, Environment env)
            throws calrira.expr.ExpressionException3 {
      // The security check runs before anything is added; rules always go into the current group.
      env.getSecurityHelper().checkTransformationRule();

      try {
         Vector expanded = SymbolicUtils.expandAll(r, env);

         int size = expanded.size();

         for (int i = 0; i < size; i++)
            currentRuleSet.addRule((RewriteRule) expanded.elementAt(i));
      } catch (InvalidChildException e) {
         // Expansion errors are only printed, and no rule is added from a failed expansion.
         System.err.println("InvalidChildException when adding transformation rule.\n "
                  + e);
      } catch (calrira.expr.ExpressionException ee) {
         System.err.println("ExpressionException when adding transformation rule.\n "
                  + ee);
      }
   }

   /**
    * Applies the given list of rules to the given expression. This will apply
    * the rules repeatedly until the expression stops changing.
    */
   private static Expression applyRuleList(Expression x, Vector ruleList,
            boolean allowTrace, boolean markSimplifiedSteps, Environment env)
            throws InvalidChildException, calrira.expr.ExpressionException {
      int size = ruleList.size();
      Expression y = x;

      // y may be changed as we apply rules.
      Bindings state = new MatchState();

      ArrayExpression steps = null;

      if (allowTrace) {
         steps = new ArrayExpression(1);

         // Mark original expression as actually being simplified.

         if (markSimplifiedSteps) {
            CompositeExpression marked = new ArrayExpression(2);

            marked.addChild(y);
            marked.addChild(DEFAULT_SIMPLIFIED_MARKER);

            steps.addChild(marked);
         } else
            steps.addChild(y);
      }

      Expression prev;
      RuleGroup rs;

      // Rounds repeat until one full pass leaves y equivalent to what it was; rules that rewrite
      // back and forth never stop.
      do {
         prev = y;

         // Apply each of the rules in-order to y.
         for (int i = 0; i < size; i++) {
            rs = (RuleGroup) ruleList.elementAt(i);

            // All groups share one Bindings state across every pass.
            y = rs.apply(y, state, allowTrace, markSimplifiedSteps, steps, env);
         }
      } while (!prev.isEquivalentTo(y, state, env, true));

      // Done applying rules to y
      if (allowTrace)
         return steps;
      else
         return y;
   }

   /* The default name of the rule set */
   public static final String DEFAULT_NAME = "default";

   public static final StringConstant DEFAULT_SIMPLIFIED_MARKER = new StringConstant(
            "(After default simplification applied)");

   // implementation of RuleTransformer
   public Expression transform(Expression y, boolean allowTrace, boolean markSimplifiedSteps,
            Environment env) throws InvalidChildException, calrira.expr.ExpressionException {
      return applyRuleList(y, rules, allowTrace, markSimplifiedSteps, env);
   }

   public Expression transformWithRulesets(Expression x, IndexedExpressionList transformDefs,
            boolean allowTrace, boolean markSimplifiedSteps, Environment env)
            throws InvalidChildException, calrira.expr.ExpressionException {
      // transformDefs is a list of strings naming rule sets.
      // Find each of those rule sets and apply them together.

      int numChildren = transformDefs.getChildCount();

      Vector ruleList = new Vector(numChildren);

      RuleGroup rs;

      boolean foundOne = false;

      for (int i = 0; i < numChildren; i++) {
         // Each argument must be a StringConstant, or the cast throws.
         StringConstant schild = (StringConstant) transformDefs.getChild(i);

         String name = schild.getText();

         rs = findRule(name);

         if (rs != null) {
            ruleList.addElement(rs);
            foundOne = true;
         }
      }

      // Kept for an empty argument list; findRule never returns null.
      if (!foundOne)
         // none of the rules were found.
         return x;

      return applyRuleList(x, ruleList, allowTrace, markSimplifiedSteps, env);
   }

   public Expression transformWithRuleset(Expression x, String rule, boolean allowTrace,
            boolean markSimplifiedSteps, Environment env) throws InvalidChildException,
            calrira.expr.ExpressionException {
      Vector ruleList = new Vector(1);

      RuleGroup rs = findRule(rule);

      if (rs == null)
         // rule not found.
         return x;

      ruleList.addElement(rs);

      return applyRuleList(x, ruleList, allowTrace, markSimplifiedSteps, env);
   }
}
