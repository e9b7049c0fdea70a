/*
 * Declares an empty package-private class with no members or behavior.
 */
package calrira.expr;

class A2Closure {}
