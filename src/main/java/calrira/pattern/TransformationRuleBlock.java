package calrira.pattern;

/**
 * The value of a block of transformation rules in the grammar.  The rules
 * of the block go into the current rule set as they are parsed, so the
 * block itself carries nothing.
 */
public class TransformationRuleBlock {
}
