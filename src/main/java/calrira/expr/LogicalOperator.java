package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogicalOperator {

	// Declared before the operator constants, which register themselves here.
	private static final Hashtable operatorsByName = new Hashtable();

	private String name;            // A human readable string designation for
	                                // this operator.

	private String spacedText;      // The text of this operator when printed
	                                // using spaces, e.g. " and ", " or ".
	
	private String symbol;          // If this has an infix symbolic
	                                // representation, e.g. " && ".  If this does
	                                // not have a symbolic infix representation,
	                                // this is null.
	                                
	private int id;

	/**
	 * Larger values bind more tightly; AND and NAND at 200 bind tighter than OR, XOR, NOR and
	 * IMPLIES at 100, and NOT at 3000 tighter than all.
	 */
	private int precedence;
	
	private int arity;
	
	private int firstIndex;
	
	private int secondIndex;
	
	/**
	 * Only IMPLIES is non-associative: a implies (b implies c) differs from (a implies b) implies
	 * c.
	 */
	private boolean associative;    // true if (f(f(a,b), c) is the same as f(a,
	                                // f(b, c))
	
	
    public static final LogicalOperator AND = 
		new LogicalOperator("AND",        // name
		                    " and ",      // spaced text
		                    " && ",       // symbol
		                    1,            // id
		                    200,          // precedence
		                    2,            // arity
		                    -1,           // firstIndex
		                    -1,           // secondIndex
		                    true);        // associative

    public static final LogicalOperator OR =  
		new LogicalOperator("OR",         // name
		                    " or ",       // spaced text
		                    " || ",       // symbol
		                    2,            // id
		                    100,          // precedence
		                    2,            // arity
		                    -1,           // firstIndex
		                    -1,           // secondIndex
		                    true);        // associative

    public static final LogicalOperator XOR = 
		new LogicalOperator("XOR",        // name
		                    " xor ",      // spaced text
		                    null,         // symbol
		                    3,            // id
		                    100,          // precedence
		                    2,            // arity
		                    -1,           // firstIndex
		                    -1,           // secondIndex
		                    true);        // associative

    /**
     * Unlike the others, NOT's spaced text is the bare "!" and its symbol is the word form; it is
     * the only unary operator.
     */
    public static final LogicalOperator NOT = 
		new LogicalOperator("NOT",        // name
		                    "!",          // spaced text
		                    " not ",      // symbol
		                    4,            // id
		                    3000,         // precedence
		                    1,            // arity
		                    1,            // firstIndex
		                    1,            // secondIndex
		                    true);        // associative

    public static final LogicalOperator NOR = 
		new LogicalOperator("NOR",        // name
		                    " nor ",      // spaced text
		                    null,         // symbol
		                    5,            // id
		                    100,          // precedence
		                    2,            // arity
		                    -1,           // firstIndex
		                    -1,           // secondIndex
		                    true);        // associative

    public static final LogicalOperator NAND = 
		new LogicalOperator("NAND",       // name
		                    " nand ",     // spaced text
		                    null,         // symbol
		                    6,            // id
		                    200,          // precedence
		                    2,            // arity
		                    -1,           // firstIndex
		                    -1,           // secondIndex
		                    true);        // associative

    public static final LogicalOperator IMPLIES = 
		new LogicalOperator("IMPLIES",    // name
		                    " implies ",  // spaced text
		                    null,         // symbol
		                    7,            // id
			                100,          // precedence
		                    2,            // arity
		                    2,            // firstIndex
		                    -1,           // secondIndex
		                    false);       // associative


    /**
     *  If the symbol is not defined, pass in null.
     */
    private LogicalOperator(String name,
                            String spacedText,
                            String symbol,
                            int id,
                            int precedence,
                            int arity,
                            int firstIndex,
                            int secondIndex,
                            boolean associative) {
		this.name = name;
		this.spacedText = spacedText;
		this.symbol = symbol;
		this.id = id;
		this.precedence = precedence;
		this.arity = arity;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
		this.associative = associative;

		// Make sure to add it to the list of known operators!
		operatorsByName.put(name, this);
	}



	public String getName() {
		return name;
	}
	
	
	public String getSpacedText() {
		return spacedText;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	/**
	 * Returns null for an unknown name; lookup is case-sensitive on the uppercase names above.
	 */
	public static LogicalOperator forName(String name) {
		return (LogicalOperator) operatorsByName.get(name);
	}
	
	public int getId() {
		return id;
	}
	
	public int getPrecedence() {
		return precedence;
	}
	
	public int getArity() {
		return arity;
	}
	
	public int getFirstIndex() {
		return firstIndex;
	}
	
	public int getSecondIndex() {
		return secondIndex;
	}
	
	public boolean isAssociative() {
		return associative;
	}


	/**
	 * Order of names follows the Hashtable and is not defined.
	 */
	public static Enumeration getNames() {
		return operatorsByName.keys();
	}

}
