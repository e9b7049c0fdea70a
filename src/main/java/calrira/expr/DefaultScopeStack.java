package calrira.expr;

import java.util.Stack;
import java.util.Vector;

public class DefaultScopeStack implements ScopeStack {

   // The frames of the stack.  Index 0 is the bottom frame, which starts
   // out as null and is created as a ContextFrame when first needed.
   private Stack frames;

   // The lowest frame index that is searched; frames below it are out of scope.
   private int limit;

   // Index of the topmost frame.
   private int top;
   
   // The limit in effect at each stack depth.
   private int savedLimits[];

   /**
    * Slot 0 holds null until first assignment. savedLimits starts at 16 entries and doubles as the
    * stack deepens.
    */
   public DefaultScopeStack() {
		frames = new Stack();
		frames.push(null);
		this.savedLimits = new int[16];

		this.savedLimits[0] = 0;
		this.limit = this.top = 0;
    }


   /**
   * Returns the holder of the symbol's value, or null if it is not in scope.
   */
   public ValueHolder findSymbol(String symbol, boolean createIfNecessary,
                             Environment env)
                                    throws StacklessException, ExpressionException3 {

		// Searches from the top frame down to limit, skipping null slots. Every frame receives
		// createIfNecessary, so the topmost frame that creates the symbol wins.
		int i = top;
		do {
			// Frames below limit are invisible, so a limited frame cannot see its callers'
			// variables.
			if (i < limit) {
				// Not found.  If requested, create it in the topmost
				// assignable frame so that assigning to an undeclared
				// variable defines it.
				if ( createIfNecessary )
					assignInLowest(symbol,null,null,env);
					
				return null;
			}
			
			SymbolAccessor t = (SymbolAccessor)frames.elementAt(i);

			if (t != null) {
				ValueHolder st = t.getSymbol(symbol, createIfNecessary, env);
				if (st != null)
					return st;
			}
			i--;
		} while (true);
   }


   /**
   * Assigns value to the symbol in the topmost frame in scope that defines it.
   * If no frame defines it, it is created in the topmost assignable frame.
   */
   public ValueHolder assignSymbol(String name, Expression value, Environment env)
                                           throws StacklessException, ExpressionException3
   {
		int i = top;
		do {
			if (i < limit)
				break;
			SymbolAccessor t = (SymbolAccessor)frames.elementAt(i);
			// Only the topmost in-scope frame that defines the name is assigned. If that frame is
			// unmodifiable, this throws rather than trying lower frames.
			if (t != null && t.getSymbol(name,false,env) != null) {
				if (t.isConstant())
					throw new StacklessException("BasicContext:  Cannot modify symbol "+name+", ContextFrame definining it is unmodifiable.",value);
					
				try {
					return t.setSymbol(name,value,env);
				} catch (StacklessException e) {
					throw new StacklessException("BasicContext:  Cannot set symbol "+name+", ContextFrame threw exception:\n  "+e,value);
				}
			}
			
			i--;
		} while (true);

		
		// Did not find it; create it.
		return assignInLowest(name,null,value,env);
   }


   /**
   * Declares a new variable with an optional list of constraints and a
   * value.  Throws VariableDeclarationException if the symbol is already
   * defined in scope.
   */
   public ValueHolder declare(String name, Vector constraints, Expression expVal, Environment env)
                                    throws VariableDeclarationException, StacklessException, ExpressionException3 {

		try {
			// A StacklessException from the lookup is only printed, and the declaration still goes
			// ahead.
			ValueHolder w = findSymbol(name,false,env);
			if (w != null)
				throw new VariableDeclarationException("Variable \""+name+"\" is already defined.", expVal);
		} catch (StacklessException e) {
			System.out.println("BasicContext.declareVariable: Unexpected exception.  This probably shouldn't happen.\n");
			System.out.println(e);
		}
		// A name visible in any in-scope frame cannot be declared again, so shadowing by
		// declaration is refused.
		return assignInLowest(name,constraints,expVal,env);
   }



   /**
   * Assigns a value to the symbol in the topmost assignable frame in scope,
   * or else throws an error if no such frame accepts it.
   *
   * If the constraints argument is not null, the symbol is declared with
   * those constraints.
   */
   private ValueHolder assignInLowest(String symbol, Vector constraints,
                                      Expression cVal, Environment env)
                                    throws StacklessException, ExpressionException3
   {
		// Start at the top of the stack and move down.
		int i = top;
		SymbolAccessor in;
		do {
			if (i < limit)
				break;
				
			in = (SymbolAccessor)frames.elementAt(i);
			// Null slots, at least slot 0, get a new ContextFrame on first use, so later lookups
			// find it.
			if (in == null)
				frames.setElementAt(in = new ContextFrame(),i);
			// Non-assignable frames are skipped. NamedExpression propagates, while any other
			// StacklessException, or an existing declaration, moves on to the next frame down.
			if (!in.isReadOnly()) try {
				try {
					if (constraints == null)
						return in.setSymbol(symbol, cVal, env);
					return in.callSymbol(symbol, constraints, cVal, env);
				} catch (VariableDeclarationException e) {
					System.out.println("BasicContext.createInLowest got VariableExistsException:\n"+e);
					// Try the next frame down.
				}
			} catch (NamedExpression e) {
				throw e;
			} catch (StacklessException e) { }	// Try the next frame down.

			i--;
		} while (true);

		// Reached only when no frame from top down to limit accepted the symbol.
		throw new StacklessException("BasicContext:  Cannot assign "+symbol+" to any assignable ContextFrame.", cVal);
   }



	/**
	 * Pushes a frame.  If newLimit is true, frames below it go out of scope
	 * until it is popped.
	 */ 
	public void push(SymbolAccessor c, boolean newLimit) {
		// Each depth records the limit in force after this push, so pop can restore the
		// caller's limit.
		top++;
		if (newLimit)
			limit = top;
		
		// The array must grow before savedLimits[top] is written, for example from 16 to 32
		// entries at depth 16.
		if (top >= savedLimits.length)
			growLimits();
			
		savedLimits[top] = limit;
		frames.push(c);
	}
	
	public SymbolAccessor pop() {
		// Must not be called more often than push, because the bottom frame has no saved
		// limit below it.
		top--;
		SymbolAccessor c = (SymbolAccessor)frames.pop();
		
		// Restore the limit of the frame below.
		limit = savedLimits[top];
		
		return c;
	}
	
	private void growLimits() {
		int l = savedLimits.length;
		int n[] = new int[l*2];
		System.arraycopy(savedLimits,0,n,0,l);
		savedLimits = n;
		n = null;
	}
}
