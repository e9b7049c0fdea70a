package calrira.graphics;

import calrira.expr.Environment;
import calrira.gui.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A class that represents the topmost window on the screen containing a graphics
 * view.  Manages another actual window/control which is a canvas on which the image
 * is drawn.
 */

public class GraphicsViewContainer implements BackgroundChangedListener {
   /**
    * The paint override reads the renderer field, which is assigned just after the canvas is
    * created. A paint call before that would fail.
    */
   private Canvas canvas;
   RenderingController renderer;
   Frame frame;

   public GraphicsViewContainer(Environment env) {
      canvas = new Canvas() {
            /**
             * Paints the canvas.  This gets called by the OS when it needs to be updated.
             */
            public void paint(Graphics g) {
               renderer.setGraphics(g);
               renderer.paintRequested();       // Tell the chain of renderers that it needs to paint.
            }
         };

      // Registering as listener lets background changes also repaint the frame.
      renderer = new RenderingController(canvas, env);
      renderer.setBackgroundChangedListener(this);

      // The frame stays null unless createWindow sets it.
      frame = null;
   }

   /**
    * Notifies the frame containing this canvas that the background color has changed.
    */
   public void backgroundChanged(CalriraColor color) {
      renderer.backgroundChanged(color);
      if (frame != null) {
         // Color(int, true) reads the int as packed ARGB, including the alpha channel.
         frame.setBackground(new Color(color.getPacked(), true));
      }
   }

   /**
    * Get the AWT GUI widget that this Container is managing.
    */
   public Canvas getCanvas() {
      return canvas;
   }

   /**
    * Gets the GraphicsRenderer which is rendering the image in this container.
    */
   public GraphicsView getRenderer() {
      return renderer;
   }

   /**
    * Get the frame which is containing the canvas (if it was created with createWindow).
    * Returns null otherwise.
    */
   public Frame getFrame() {
      return frame;
   }
   
   /**
    * Create a new GraphicsViewContainer inside a Frame with the given title,
    * optionally adding a Close button.
    */
   public static GraphicsViewContainer createWindow(Environment env, String name, ShowOptions options) {
      // The container is final so that the anonymous listeners can reach its frame.
      final GraphicsViewContainer container = new GraphicsViewContainer(env);

      container.frame = new Frame(name);
      ComponentUtils.enableLocationByPlatform(container.frame);
      // Closing the window disposes of the frame without exiting the application.
      container.frame.addWindowListener (new WindowAdapter() {
            /**
             * Called when user clicks in "close box" of window.
             */
            public void windowClosing(WindowEvent evt) {
               container.frame.dispose();
            }
         });

      // The canvas fills the center, and the optional button takes the south edge.
      container.frame.add(container.getCanvas(), BorderLayout.CENTER);

      if (options.closeButton) {
         Button closeButton = new Button("Close");
         closeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  // The frame is hidden first and then disposed of to release native resources.
                  container.frame.hide();
                  container.frame.dispose();
               }
            });

         container.frame.add(closeButton, BorderLayout.SOUTH);
      }

      return container;
   }


}
