package calrira.units;

/** An exception to indicate that the user tried to define a duplicate
    unit in a place that doesn't allow redundant definitions. */
public class DuplicateUnitException extends java.lang.Exception {}
