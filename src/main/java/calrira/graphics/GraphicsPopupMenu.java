package calrira.graphics;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Popup menu shown when the popup trigger is pressed over a graphics
 * component.
 */
public class GraphicsPopupMenu extends JPopupMenu implements MouseListener {

    /** The view that handles the menu commands. */
    private final GraphicsView graphics;

    private JMenuItem printItem;

    private Component parent;

    /**
     * Create a new graphics popup menu and attach it to the parent component.
     *
     * @param theParent The component to listen for mouse events on.
     * @param theGraphics The view that handles the menu commands.
     */
    public GraphicsPopupMenu(Component theParent, GraphicsView theGraphics) {
        super("Graphics");

        parent = theParent;
        graphics = theGraphics;

        buildMenu();
    }


    private void buildMenu() {
        printItem = new JMenuItem("Print...", KeyEvent.VK_P);
        // Ctrl+P is shown as the accelerator; the item also answers to the P mnemonic.
        printItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK) );
        printItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               graphics.printRequested();
           }
        } );
        this.add(printItem);

        // The menu registers itself on the parent, so the parent keeps it alive and drives every
        // popup.
        parent.addMouseListener(this);
    }


    /**
     * Both press and release are checked because Swing reports the popup trigger on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) {
        showPopupIfTriggered(e);
    }


    public void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }


    public void mouseClicked(MouseEvent e) {
    }


    public void mouseEntered(MouseEvent e) {
    }


    public void mouseExited(MouseEvent e) {
    }


    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The menu opens at the mouse position, relative to the component that received the
            // event.
            show(e.getComponent(), e.getX(), e.getY());
        }
    }


}
