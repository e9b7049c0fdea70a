package calrira.function;

import java.util.Enumeration;

/**
 *  This class merges two tables, creating a new one with entries from both of
 *  the tables.
 */
public class TableMerger
{

	/**
	 *  Create a new function table formed by merging two other tables.
	 */
	public static SymbolRegistry mergeTables(FunctionLookup table1, FunctionLookup table2)
	{
		// Create the table for the result.
		FunctionTable ft = new FunctionTable(table2.getName(), false);
		// table2 is added last, so for a name in both tables its entry takes effect over table1's,
		// to the extent register replaces existing entries.
		addEntries(ft, table1);
		addEntries(ft, table2);

		return ft;
	}

	private static void addEntries(SymbolRegistry dest, FunctionLookup table)
	{
		Enumeration<?> e = table.listFunctions();
		FunctionDescriptor fd;
		while (e.hasMoreElements()) {
      fd = (FunctionDescriptor) e.nextElement();
      dest.register(fd.getName(), fd.getFunction());
  }
	}

}  // End of class TableMerger
