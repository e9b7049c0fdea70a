package calrira.graphics;

import calrira.expr.Environment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The Swing twin of GraphicsViewContainer: a JFrame holding a JComponent on
 * which a RenderingController draws.  A right click offers to print.
 */
public class ScalingJComponentFrameView implements BackgroundChangedListener {
   private JComponent component;
   RenderingController renderer;
   JFrame frame;

   public ScalingJComponentFrameView(Environment env) {
      component = new JComponent() {
            /**
             * Paints the component when Swing asks for it.
             */
            protected void paintComponent(Graphics g) {
               // The whole area is filled with the background first, so parts the drawing leaves
               // empty show it.
               g.setColor(getBackground());
               g.fillRect(0, 0, getWidth(), getHeight());
               // The controller draws on the Graphics of this paint call, so it must be given
               // before painting.
               renderer.setGraphics(g);
               renderer.paintRequested();
            }
         };

      // renderer is set right after the component is built; paintComponent depends on it being
      // set.
      renderer = new RenderingController(component, env);
      renderer.setBackgroundChangedListener(this);
      new GraphicsPopupMenu(component, renderer);

      frame = null;
   }

   public void backgroundChanged(CalriraColor color) {
      renderer.backgroundChanged(color);
      if (frame != null) {
         // frame is null unless createWindow made it. The Color takes its alpha from the packed
         // value's high byte.
         frame.setBackground(new Color(color.getPacked(), true));
      }
   }

   /**
    * Get the Swing component that this container is managing.
    */
   public JComponent getComponent() {
      return component;
   }

   public GraphicsView getRenderer() {
      return renderer;
   }

   /**
    * The frame holding the component, if it was made with createWindow.
    */
   public JFrame getFrame() {
      return frame;
   }

   /**
    * A new view inside a JFrame with the given title, optionally with a
    * Close button.
    */
   public static ScalingJComponentFrameView createWindow(Environment env, String name, ShowOptions options) {
      final ScalingJComponentFrameView container = new ScalingJComponentFrameView(env);

      // The frame is returned unsized and not shown; the caller makes it visible.
      container.frame = new JFrame(name);
      // Closing the window disposes of it without exiting the application.
      container.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      container.frame.getContentPane().add(container.getComponent(), BorderLayout.CENTER);

      if (options.closeButton) {
         JButton closeButton = new JButton("Close");
         closeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  container.frame.dispose();
               }
            });
         container.frame.getContentPane().add(closeButton, BorderLayout.SOUTH);
      }

      // The Close button disposes only this frame.
      return container;
   }
}
