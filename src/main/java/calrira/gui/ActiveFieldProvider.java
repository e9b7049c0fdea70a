package calrira.gui;

import java.awt.TextComponent;

/**
 * An interface for an object that can hand back the currently active
 * TextComponent, such as a TextField or TextArea.  (Note that Swing's
 * JTextField is not a TextComponent.)
 */
public interface
ActiveFieldProvider
{
    /**
     * Gets the currently active text component.
     */
    public TextComponent
    getActiveField();

}
