package calrira.text;

import calrira.expr.ArrayExpression;
import calrira.expr.ArgumentException;
import calrira.expr.CompositeExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.function.LineSplitter;

import java.util.Vector;

/**
  <p>A class to align (left/center/right) text within a text cell of a given
  size.</p>
*/

public class TextAligner {

    /**
     * Alignment constants are -1, 0, 1 and are compared in switches, so keeping center at 0 makes
     * it the default branch.
     */
    public static final int verticalTop    = -1;
    public static final int verticalCenter  = 0;
    public static final int verticalBottom = 1;

    public static final int horizontalLeft   = -1;
    public static final int horizontalCenter = 0;
    public static final int horizontalRight  = 1;


    /**
      Translate a string known to be one of the horizontal alignment strings
      "left", "center", or "right" to its constant.  Ignores case and
      surrounding whitespace; any other string gives center.
    */
    public static int parseHorizontal(String str) {
	str = str.toLowerCase().trim();

	if (str.equals("left"))
	    return horizontalLeft;
	else if (str.equals("right"))
	    return horizontalRight;
	else
	    return horizontalCenter;
    }



    /**
      Translate a string known to be one of the vertical alignment strings
      "top", "center", or "bottom" to its constant.  Ignores case and
      surrounding whitespace; any other string gives center.
    */
    public static int parseVertical(String str) {
	str = str.toLowerCase().trim();

	if (str.equals("top"))
	    return verticalTop;
	else if (str.equals("bottom"))
	    return verticalBottom;
	else
	    return verticalCenter;
    }


    /**
     * Returns null when the repeat fails, so callers appending it get the text "null" instead of
     * an exception.
     */
    public static String horizontalLine(int length, int codePoint) {
	try {
	    return TextUtils.repeatCodePoint(codePoint, length);
	} catch (ArgumentException iae) {
	    System.err.println("TextAligner.horizontalLine got InvalidArgument\n   " + iae);
	    return null;
	}
    }


    /**
      Return a line of hyphens of the given length.
    */
    public static String dashLine(int length) {
	return horizontalLine(length, '-');
    }



    /**
      Return the string to make a one-line-high box line in a table.
    */
    public static String boxLine(int length) {
	return horizontalLine(length, 0x2500);
    }



    /**
     * Width counted with TextUtils.length, not String.length, so that code points rather than
     * UTF-16 units set the column width.
     */
    public static int maxWidth(Vector strings) {
	int maxlen = 0;
	int len = strings.size();
	for (int i=0; i<len; ++i) {
	    int l = TextUtils.length((String)(strings.elementAt(i)));
	    if (l > maxlen)
		maxlen = l;
	}
	return maxlen;
    }


    /**
	Converts a multi-line text string into a Vector of strings that
	contain the lines without ending newline terminators.
    */
    public static Vector splitLines(String text) {
	return LineSplitter.splitLines(text);
    }



    /**
       Formats the table into lines, putting the separator between cells
       and, if dashCodePoint is positive, a line of that character between
       rows.
    */
    public static IndexedExpressionList layoutWithSeparator(IndexedExpressionList table,
					int minWidth, int maxWidth,
					int horizontalAlign,
					int verticalAlign,

					int dashCodePoint,
					String separator,
					Environment env )

	throws ExpressionException
    {
	// The minWidth and maxWidth arguments are passed through, but layoutCells does not pass them
	// on to wrapCells.
	Vector rows = layoutCells(table,
				  minWidth, maxWidth,
				  horizontalAlign, verticalAlign,
				  null,
				  env);

	Vector row;
	int numrows = rows.size();
	ArrayExpression box = new ArrayExpression(0);

	for (int i = 0; i < numrows; i++) {
	    row = (Vector) (rows.elementAt(i));
	    StringBuffer b = new StringBuffer();

	    int numcols = row.size();
	    if (numcols > 0) {
		// Every cell in a row has already been padded to the row's height, so the first cell's
		// line count holds for the whole row.
		int linecount = ((TextCell)row.elementAt(0)).getLineCount();

		for (int linenum = 0; linenum < linecount; linenum++) {
		    // b is replaced per line so that after the loop it holds the last line, whose length
		    // sizes the dash line between rows.
		    b = new StringBuffer();
		    for (int j=0; j<numcols; ++j) {
			b.append( (String) (((TextCell)(row.elementAt(j))).getLines().elementAt(linenum)) );
			if ((j < numcols-1) && (separator != null))
			    b.append(separator);
		    }
		    box.addChild(new StringConstant(b));
		}

		if ((i < numrows-1) && (dashCodePoint > 0)) {
		    // b.length() counts UTF-16 units, so the dash line can differ in code points from the
		    // row when the row has characters outside the BMP.
		    box.addChild(new StringConstant(horizontalLine(b.length(), dashCodePoint)));
		}
	    }

	}

	return box;

    }


    /**
       Formats each element of the table into a text cell, then pads every
       cell to the widest cell in its column and the tallest cell in its
       row.  Returns a Vector of rows, each a Vector of TextCells.
    */
    public static Vector layoutCells(IndexedExpressionList table,
				     int minWidth, int maxWidth,
				     int horizontalAlign,
				     int verticalAlign,
				     String matchType,
				     Environment env)
	throws ExpressionException {

	int numrows = table.getChildCount();
	Vector rows = new Vector();
	int maxcols = 0;
	Vector colWidths = new Vector();
	// Row heights are indexed by row, but column widths grow as a Vector because rows may have
	// different column counts.
	int[] rowHeights = new int[numrows];

	for (int i=0; i<numrows; i++) {
	    Vector row = new Vector();
	    rows.addElement(row);
	    Expression rowExpr = table.getChild(i);
	    if (rowExpr instanceof IndexedExpressionList) {
		int numcols = rowExpr.getChildCount();
		if (numcols > maxcols)
		    maxcols = numcols;

		for (int j=0; j<numcols; j++) {
		    Expression cellExpr = rowExpr.getChild(j);
		    TextCell cell = new TextCell(matchType == null ? env.format(cellExpr) : env.format(cellExpr, matchType));
		    row.addElement(cell);
		    int width = cell.getWidth();
		    // Starts a column's width on the first cell seen there and raises it only for wider
		    // cells, e.g. widths 3 then 5 then 2 leave 5.
		    if (j >= colWidths.size() || width > ((Integer) colWidths.elementAt(j)).intValue()) {
			if (j >= colWidths.size())
			    colWidths.setSize(j+1);
			colWidths.setElementAt(new Integer(width), j);
		    }
		    int height = cell.getLineCount();
		    if (height > rowHeights[i])
			rowHeights[i] = height;
		}
	    } else {
		// A single value is treated as a one-column row.
		TextCell cell = new TextCell(matchType == null ? env.format(rowExpr) : env.format(rowExpr, matchType));
		row.addElement(cell);
		int width = cell.getWidth();
		int j = 0;
		if (j >= colWidths.size() || width > ((Integer) colWidths.elementAt(j)).intValue()) {
		    if (j >= colWidths.size())
			colWidths.setSize(j+1);
		    colWidths.setElementAt(new Integer(width), j);
		}
		int height = cell.getLineCount();
		if (height > rowHeights[i])
		    rowHeights[i] = height;
	    }
	}

	// A second pass is needed because the final widths and heights are only known after every cell
	// is formatted.
	for (int i=0; i<numrows; i++) {
	    Vector row = (Vector) rows.elementAt(i);
	    int numcols = row.size();
	    int height = rowHeights[i];
	    for (int j=0; j<numcols; j++) {
		int width = ((Integer) colWidths.elementAt(j)).intValue();
		TextCell cell = (TextCell) row.elementAt(j);
		// Passes width and height where wrapCells expects minWidth and maxWidth; wrapCells takes
		// them as target width and line count.
		cell.setLines(wrapCells(cell.getLines(), width, height,
					horizontalAlign, verticalAlign));
	    }
	}

	return rows;
    }


    public static IndexedExpressionList boxTable(IndexedExpressionList table,
						 int minWidth, int maxWidth,
						 int horizontalAlign,
						 int verticalAlign,
						 Environment env)
	throws ExpressionException {

	return renderTable(table,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x2500,   // horizontal line
			   "\u2502", // left border
			   "\u2502", // right border
			   "\u2502", // vertical line between cells
			   "\u250c", // upper left corner
			   "\u252c", // top T
			   "\u2510", // upper right corner
			   "\u251c", // left T
			   "\u253c", // center +
			   "\u2524", // right T
			   "\u2514", // lower left corner
			   "\u2534", // bottom T
			   "\u2518", // lower right corner
			   null,     // no format type
			   env);
    }


    public static IndexedExpressionList heavyBoxTable(IndexedExpressionList table,
						      int minWidth, int maxWidth,
						      int horizontalAlign,
						      int verticalAlign,
						      Environment env)
	throws ExpressionException {

	return renderTable(table,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x2501,   // horizontal line
			   "\u2503", // left border
			   "\u2503", // right border
			   "\u2503", // vertical line between cells
			   "\u250f", // upper left corner
			   "\u2533", // top T
			   "\u2513", // upper right corner
			   "\u2523", // left T
			   "\u254b", // center +
			   "\u252b", // right T
			   "\u2517", // lower left corner
			   "\u253b", // bottom T
			   "\u251b", // lower right corner
			   null,     // no format type
			   env);
    }


    public static IndexedExpressionList sparseBoxTable(IndexedExpressionList table,
						       int minWidth, int maxWidth,
						       int horizontalAlign,
						       int verticalAlign,
						       Environment env)
	throws ExpressionException {

	// A space as the horizontal code point draws the top and bottom rows and row gaps as blank
	// lines with corner pieces at their ends.
	return renderTable(table,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x0020,   // horizontal line
			   "\u2502", // left border
			   "\u2502", // right border
			   "  ",     // between cells
			   "\u250c", // upper left corner
			   "  ",     // top of line between cells
			   "\u2510", // upper right corner
			   "\u2502", // left T
			   "  ",     // center
			   "\u2502", // right T
			   "\u2514", // lower left corner
			   "  ",     // bottom of line between cells
			   "\u2518", // lower right corner
			   null,     // no format type
			   env);
    }


    public static IndexedExpressionList squareBracketMatrix(IndexedExpressionList table,
							    int minWidth, int maxWidth,
							    int horizontalAlign,
							    int verticalAlign,
							    Environment env)
	throws ExpressionException {

	Vector rows = layoutCells(table,
				  minWidth, maxWidth, horizontalAlign, verticalAlign,
				  null, env);

	return renderBoxedGrid(rows,
			  minWidth, maxWidth, horizontalAlign, verticalAlign,
			  0x0020,    // horizontal separator between table rows
			  "\u23a2",  // open
			  "\u23a5",  // close
			  "  ",      // separator
			  "\u23a1",  // upper left corner of open
			  "\u23a4",  // upper right corner of close
			  "\u23a2",  // left part of line between rows
			  "  ",      // center of line between rows
			  "\u23a5",  // right part of line between rows
			  "\u23a3",  // lower left corner of open
			  "\u23a6",  // lower right corner of close
			  null,      // no format type
			  env);
    }

    /**
     * Code point 0 disables the blank line between rows, packing rows together.
     */
    public static IndexedExpressionList compactSquareBracketMatrix(IndexedExpressionList table,
							    int minWidth, int maxWidth,
							    int horizontalAlign,
							    int verticalAlign,
							    Environment env)
	throws ExpressionException {

	Vector rows = layoutCells(table,
				  minWidth, maxWidth, horizontalAlign, verticalAlign,
				  null, env);

	return renderBoxedGrid(rows,
			  minWidth, maxWidth, horizontalAlign, verticalAlign,
			  0,           // no horizontal line between rows
			  "\u23a2",    // open
			  "\u23a5",    // close
			  " ",         // separator
			  "\u23a1",    // upper left corner of open
			  "\u23a4",    // upper right corner of close
			  "\u23a2",    // left part of line between rows
			  " ",         // center of line between rows
			  "\u23a5",    // right part of line between rows
			  "\u23a3",    // lower left corner of open
			  "\u23a6",    // lower right corner of close
			  null,        // no format type
			  env);
    }


    public static IndexedExpressionList roundBracketMatrix(IndexedExpressionList table,
							   int minWidth, int maxWidth,
							   int horizontalAlign,
							   int verticalAlign,
							   Environment env)
	throws ExpressionException {

	return renderTable(table,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x0020,   // horizontal line
			   "\u239c", // left border
			   "\u239f", // right border
			   "  ",     // between cells
			   "\u239b", // upper left corner
			   "  ",     // top of line between cells
			   "\u239e", // upper right corner
			   "\u239c", // left part of line between rows
			   "  ",     // center of line between rows
			   "\u239f", // right part of line between rows
			   "\u239d", // lower left corner
			   "  ",     // bottom of line between cells
			   "\u23a0", // lower right corner
			   null,     // no format type
			   env);
    }


    public static IndexedExpressionList roundBracketOrInline(IndexedExpressionList table,
							   int minWidth, int maxWidth,
							   int horizontalAlign,
							   int verticalAlign,
							   Environment env)
	throws ExpressionException {

	Vector rows = layoutCells(table,
				  minWidth, maxWidth, horizontalAlign, verticalAlign,
				  null, env);

	// A single-line row vector prints as one line like "(1 2 3)", with no multi-line brackets.
	IndexedExpressionList inline = bracketInline(rows, "(", " ", ")");
	if (inline != null)
	    return inline;

	return renderBoxedGrid( rows,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x0020,    // horizontal separator between table rows
			   "\u239c",  // open
			   "\u239f",  // close
			   "  ",      // separator
			   "\u239b",  // upper left corner of open
			   "\u239e",  // upper right corner of close
			   "\u239c",  // left part of line between rows
			   "  ",      // center of line between rows
			   "\u239f",  // right part of line between rows
			   "\u239d",  // lower left corner of open
			   "\u23a0",  // lower right corner of close
			   null,      // no format type
			   env);
    }


    public static IndexedExpressionList squareBracketOrInline(IndexedExpressionList table,
							   int minWidth, int maxWidth,
							   int horizontalAlign,
							   int verticalAlign,
							   Environment env)
	throws ExpressionException {

	Vector rows = layoutCells(table,
				  minWidth, maxWidth, horizontalAlign, verticalAlign,
				  null, env);

	IndexedExpressionList inline = bracketInline(rows, "[", "", "]");
	if (inline != null)
	    return inline;

	return renderBoxedGrid( rows,
			   minWidth, maxWidth, horizontalAlign, verticalAlign,
			   0x0020,    // horizontal separator between table rows
			   "\u23a2",  // open
			   "\u23a5",  // close
			   "",        // separator
			   "\u23a1",  // upper left corner of open
			   "\u23a4",  // upper right corner of close
			   "\u23a2",  // left part of line between rows
			   "",        // center of line between rows
			   "\u23a5",  // right part of line between rows
			   "\u23a3",  // lower left corner of open
			   "\u23a6",  // lower right corner of close
			   null,      // no format type
			   env);
    }


    /**
	If the set of lines rows represents a vector (or a 1xN matrix), this
	sets up and creates an inline expression string using open, separator,
	and close.  If the matrix is not a 1 x N set of items or there's
	more than a single line to the entire vector, you won't get an inline
	list and this returns null.
    */
    public static IndexedExpressionList bracketInline(Vector rows,
						      String open,
						      String separator,
						      String close) {

	if (rows.size() == 1) {
	    Vector row = (Vector) rows.elementAt(0);
	    int numcols = row.size();

	    if (numcols >= 1) {
		// Only the first cell's height is checked; padding makes every cell in the row the same
		// height.
		if (((TextCell)row.elementAt(0)).getLineCount() == 1) {
		    StringBuffer buffer = new StringBuffer(open);

		    for (int i = 0; i < numcols; i++) {
			if (i > 0)
			    buffer.append(separator);

			buffer.append(((TextCell)row.elementAt(i)).getLine(0));
		    }
		    buffer.append(close);

		    // The single-line result is wrapped in an array so it has the same shape as the
		    // multi-line result.
		    ArrayExpression result = new ArrayExpression(1);
		    result.addChild(new StringConstant(buffer));
		    return result;
		}
	    }
	}

	return null;
    }


    public static IndexedExpressionList matrixLiteral(IndexedExpressionList table,
						      int minWidth, int maxWidth,
						      int horizontalAlign,
						      int verticalAlign,
						      Environment env)
	throws ExpressionException {

	Vector rows = layoutCells(table,
				  minWidth, maxWidth, horizontalAlign, verticalAlign,
				  "Input", env);

	Vector row = null;
	int numrows = rows.size();

	ArrayExpression box = new ArrayExpression(0);
	for (int i=0; i<numrows; i++) {
	    row = (Vector) (rows.elementAt(i));
	    StringBuffer b = new StringBuffer();

	    int numcols = row.size();
	    if (numcols > 0) {
		int linecount = ((TextCell)row.elementAt(0)).getLineCount();

		for (int linenum=0; linenum < linecount; linenum++) {
		    // The first row opens the outer bracket; later rows are indented one space to line up
		    // under it.
		    b = new StringBuffer( i == 0 ? "[[" : " [" );

		    for (int j=0; j<numcols; ++j) {
			b.append( (String) (((TextCell)(row.elementAt(j))).getLines().elementAt(linenum)) );
			if (j < numcols-1)
			    b.append(", ");
			else
			    b.append( i < numrows-1 ? "]," : "]]");
		    }
		    box.addChild(new StringConstant(b));
		}
	    }
	}

	return box;
    }



    /** This takes a table, each value of which is intended to be displayed
	as a cell in a matrix display and creates a structure of strings
	where each string in the set represents a single line of the
	table, including the elements (cells) delimited by table
	characters.  It also includes a line above the table and, if
	horizontalCodePoint is positive, lines between rows and below the
	table.
    */

    public static IndexedExpressionList renderTable( IndexedExpressionList table,
					int minWidth, int maxWidth,
					int horizontalAlign,
					int verticalAlign,

					int horizontalCodePoint,
					String left,
					String right,
					String separator,

					String upperLeft,
					String topCenter,
					String upperRight,

					String leftCenter,
					String center,
					String rightCenter,

					String lowerLeft,
					String bottomCenter,
					String lowerRight,
					String matchType,
					Environment env )

	throws ExpressionException
    {
	// Convert table to rows of padded text cells.
	Vector rows = layoutCells(table,
				  minWidth, maxWidth,
				  horizontalAlign, verticalAlign, matchType, env);

	return renderGrid(rows, minWidth, maxWidth,
			  horizontalAlign, verticalAlign,
			  horizontalCodePoint,
			  left,
			  right,
			  separator,
			  upperLeft,
			  topCenter,
			  upperRight,
			  leftCenter,
			  center,
			  rightCenter,
			  lowerLeft,
			  bottomCenter,
			  lowerRight,
			  matchType, env);

    }



    public static IndexedExpressionList renderGrid( Vector rows,
					int minWidth, int maxWidth,
					int horizontalAlign,
					int verticalAlign,

					int horizontalCodePoint,
					String left,
					String right,
					String separator,

					String upperLeft,
					String topCenter,
					String upperRight,

					String leftCenter,
					String center,
					String rightCenter,

					String lowerLeft,
					String bottomCenter,
					String lowerRight,
					String matchType,
					Environment env )

	throws ExpressionException
    {
	Vector row = null;
	int numrows = rows.size();

	ArrayExpression box = new ArrayExpression(0);
	for (int i=0; i<numrows; i++) {
	    row = (Vector) (rows.elementAt(i));
	    StringBuffer b = new StringBuffer();

	    int numcols = row.size();
	    if (numcols > 0) {
		// The top border is always drawn, even when horizontalCodePoint is 0, in which case its
		// fill is empty.
		if (i == 0) {   //Top line of table
		    box.addChild(new StringConstant(formatRow(row, horizontalCodePoint,
							  upperLeft,
							  topCenter,
							  upperRight
							  )));
		} else if (horizontalCodePoint > 0) {
		    //Line between rows
		    box.addChild(new StringConstant(formatRow(row,horizontalCodePoint,
							  leftCenter,
							  center,
							  rightCenter
							  )));
		}

		int linecount = ((TextCell)row.elementAt(0)).getLineCount();
		for (int linenum=0; linenum < linecount; linenum++) {
		    b = new StringBuffer( left );

		    for (int j=0; j<numcols; ++j) {
			b.append( (String) (((TextCell)(row.elementAt(j))).getLines().elementAt(linenum)) );
			if (j < numcols-1)
			    b.append( separator );
			else
			    b.append( right );
		    }
		    box.addChild(new StringConstant(b));
		}
	    }
	}

	// row is the last row seen; null only when there are no rows, so an empty table has no bottom
	// border.
	if ((row != null) && (horizontalCodePoint > 0))
	    box.addChild(new StringConstant(formatRow(row, horizontalCodePoint,
						      lowerLeft,
						      bottomCenter,
						      lowerRight
						      )));

	return box;
    }


    /**
     * Draws a rule as wide as each cell joined by the junction strings, e.g. widths 2 and 3 with
     * "-" and "+" give left--+---right.
     */
    public static String formatRow( Vector row,
				    int     horizCP,
				    String  left,
				    String  center,
				    String  right ) {
	int numcols = row.size();
	StringBuffer b = new StringBuffer( left );

	for (int i=0; i<numcols; i++) {
	    b.append(horizontalLine(((TextCell)row.elementAt(i)).getWidth(),
				    horizCP));
	    if (i < numcols-1)
		b.append( center );
	    else
		b.append( right );
	}
	return new String(b);
    }



    /**
       Similar to renderGrid, except that no lines are drawn above and
       below the table; the corner strings start and end the first and
       last lines instead.
    */

    public static IndexedExpressionList renderBoxedGrid( Vector rows,
					int minWidth, int maxWidth,
					int horizontalAlign,
					int verticalAlign,

					int horizontalCodePoint,
					String left,
					String right,
					String separator,

					String upperLeft,
					String upperRight,

					String leftCenter,
					String center,
					String rightCenter,

					String lowerLeft,
					String lowerRight,
					String matchType,
					Environment env )

	throws ExpressionException
    {
	Vector row = null;
	int numrows = rows.size();

	ArrayExpression box = new ArrayExpression(0);
	for (int i=0; i<numrows; i++) {
	    row = (Vector) (rows.elementAt(i));
	    StringBuffer b = new StringBuffer();

	    int numcols = row.size();
	    if (numcols > 0) {
		//Line between rows
		if ((i > 0) && (horizontalCodePoint > 0))
		    box.addChild(new StringConstant(formatRow(row,horizontalCodePoint,
							  leftCenter,
							  center,
							  rightCenter
							  )));

		int linecount = ((TextCell)row.elementAt(0)).getLineCount();
		for (int linenum=0; linenum < linecount; linenum++) {
		    // The first line of the first row and the last line of the last row take the corner
		    // strings; a one-line single-row grid gets only the upper corners.
		    if ((i==0) && (linenum==0))
			b = new StringBuffer( upperLeft );
		    else if ((i==numrows-1)&&(linenum==linecount-1))
			b = new StringBuffer( lowerLeft );
		    else
			b = new StringBuffer( left );

		    for (int j=0; j<numcols; ++j) {
			b.append( (String) (((TextCell)(row.elementAt(j))).getLines().elementAt(linenum)) );

			if ((i == 0) && (linenum == 0) && (j == numcols - 1))
			    b.append( upperRight );
			else if ((i == numrows-1)&&(linenum == linecount - 1) && (j == numcols - 1))
			    b.append( lowerRight );
			else if (j < numcols-1)
			    b.append( separator );
			else
			    b.append( right );
		    }
		    box.addChild(new StringConstant(b));
		}
	    }
	}

	return box;
    }



    /** Similar to wrapCells, wraps text inside a prisitne rectangle of
	text characters, where the destination rectangle is padded and
	aligned according to destWidth, destHeight, horizontalAlign and
	verticalAlign.
    */
    public static Vector wrapText(String in,
				  int minWidth, int maxWidth,
				  int horizontalAlign,
				  int verticalAlign) {

	// First, break the user-entered string by newlines.
	Vector strings = splitLines(in);

	return wrapCells(strings, minWidth, maxWidth,
			 horizontalAlign, verticalAlign);
    }



    /** Wrap lines within the Vector of strings "in" to size xs by
	ys. Horizontally and vertically align per integer constants.
	Returns a Vector of ys strings that are xs wide.
    */
    public static Vector wrapCells(Vector in,
				   int minWidth, int maxWidth,
				   int horizontalAlign,
				   int verticalAlign) {
	// Here maxWidth sets the output line count: any negative value keeps the input's line count,
	// and more input lines than that are dropped.
	int currheight = in.size();
	if (maxWidth < 0)
	    maxWidth = currheight;

	if (currheight > maxWidth)
	    currheight = maxWidth;

	int height = maxWidth;

	int currwidth = maxWidth(in);
	int width;
	// A non-negative minWidth is the exact target width; longer lines are cut to it in alignText.
	if (minWidth >= 0)
	    width = minWidth;
	else
	    width = currwidth;

	int slack = height - currheight;
	int top = 0;
	int bot = 0;

	switch (verticalAlign) {
	case verticalTop:
	    top = 0;
	    bot = slack;
	    break;
	case verticalBottom:
	    top = slack;
	    bot = 0;
	    break;
	case verticalCenter:
	default:
	    // Slack 3 with center alignment gives 2 blank lines above and 1 below.
	    top = (slack+1)/2;  // for cases of slack odd, put the extra line on top
	    bot = slack - top;
	    break;
	}

	Vector out = new Vector(height);

	for (int i=0; i<top; i++)
	    out.addElement(TextUtils.spaces(width));

	for (int i=0; i<currheight; i++)
	    out.addElement(alignText((String)(in.elementAt(i)),
				     width,
				     horizontalAlign));

	for (int i=0; i<bot; i++)
	    out.addElement(TextUtils.spaces(width));

	return out;
    }

    public static String alignText(String line,
				   int width,
				   int horizontalAlign) {

	int len = TextUtils.length(line);
	String newline = null;  // stays null on error

	try {
	    // A negative width skips truncation; padding then relies on what TextUtils does with it.
	    if ((width >=0) && (len > width))
		line = TextUtils.leftSubstring(line, width);

	    int padcp = (int)' ';

	    switch (horizontalAlign) {
	    case horizontalLeft:
		newline = TextUtils.padRight(line,width,padcp);
		break;
	    case horizontalRight:
		newline = TextUtils.padLeft(line,width,padcp);
		break;
	    case horizontalCenter:
	    default:
		newline = TextUtils.padCenter(line,width, padcp);
		break;
	    }
	} catch (ArgumentException iae) {
	    // alignment failed; null is returned
	}

	return newline;
    }


    /**
      Wrap the elements of a single enumerable type into rows of columns
      and return as a matrix.
    */
    public static IndexedExpressionList wrapEnumeration(Enumerable lve,
							int maxWidth,
							Environment env)
        throws ExpressionException {

	// The result always starts with one empty row, so an empty or null enumeration yields a matrix
	// with one empty row.
	ArrayExpression arr = new ArrayExpression(1);
	CompositeExpression list = new ArrayExpression(0);
	arr.addChild(list);

	int count = 0;
	Expression element;
	ExpressionIterator iterator = null;

	try {
	    iterator = lve.getEnumeration(env);
	    if (iterator == null)
		return arr;
	    while ((element = iterator.getNext(env)) != null) {
		if (list == null) {
		    list = new ArrayExpression(0);
		    arr.addChild(list);
		}
		list.addChild(element);
		++count;
		// Starting a new row happens lazily so that a count that is an exact multiple leaves no
		// trailing empty row; a maxWidth of 0 throws ArithmeticException.
		if ((count % maxWidth) == 0)
		    list = null;  // compute next list at next element
	    }
	} finally {
	    // The iterator is disposed even when getNext throws.
	    if (iterator != null)
		iterator.dispose();
	}

	return arr;
    }

}
