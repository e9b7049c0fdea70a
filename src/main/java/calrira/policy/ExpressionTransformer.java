package calrira.policy;

/**
 * Transformer of a policy setting (Environment2.getTransformer); none is set.
 */
public interface
ExpressionTransformer
{
}
