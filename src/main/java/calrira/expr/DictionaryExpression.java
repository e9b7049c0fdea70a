package calrira.expr;

/**
 * Interface for dictionary expressions.
 */

public interface DictionaryExpression extends Enumerable {
	public final static String DICT_NAME = "dict";

	/**
	 * @param key The key to look up.
	 */
	public Expression get(HashingExpression key, Environment env);

	/**
	 * Keys are HashingExpressions so that lookups rely on their hashing and equality.
	 */
	public void put(HashingExpression key, Expression value, Environment env);

	/**
	 * Keys match as they do for put: by the HashingExpression's hashing and equality.
	 */
	public boolean containsKey(HashingExpression key, Environment env);

	/**
	 * Takes an environment, so the size may require evaluation, unlike isEmpty.
	 */
	public int getSize(Environment env);

	public boolean isEmpty();
	
	/**
	 * The keys come back as an Enumerable, so they can be looped over like the dictionary.
	 */
	public Enumerable keys(Environment env);
	
}
