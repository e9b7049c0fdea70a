package calrira.text;

import java.util.Vector;

/**
 * A cell of a text table: its text split into lines, which the layout pads
 * to the width of its column and the height of its row.
 */
public class TextCell {

    /** The lines of the cell, without line terminators. */
    private Vector lines;

    /**
     * Creates a cell holding the given, possibly multi-line, text.
     */
    public TextCell(String text) {
	// Each element is one line without its terminator.
	lines = TextAligner.splitLines(text);
    }

    public Vector getLines() {
	return lines;
    }

    public void setLines(Vector lines) {
	// Replaces the list itself; getWidth and getLineCount then follow the new lines.
	this.lines = lines;
    }

    public int getLineCount() {
	return lines.size();
    }

    public String getLine(int i) {
	// The index must be in 0..getLineCount()-1, or elementAt throws.
	return (String) lines.elementAt(i);
    }

    /** The width of the widest line, in code points. */
    public int getWidth() {
	return TextAligner.maxWidth(lines);
    }
}
