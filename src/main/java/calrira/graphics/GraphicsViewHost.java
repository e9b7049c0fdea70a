package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

/**
 * Defines the operations provided by a graphics backend.
 */
public interface GraphicsViewHost {
	
	/* This sets the size in pixels. */
	void setSize(int x, int y);
	
	/**
	 * Size in pixels, as set by setSize.
	 */
	int getWidth();
	
	/**
	 * Both getWidth and getHeight report the pixel size last passed to setSize.
	 */
	int getHeight();
	
	/* This turns anti-aliased drawing on or off. */
	void setAntialias(boolean value);
	
	/**
	 * Reports the value last set with setAntialias.
	 */
	boolean isAntialias();
	
	/**
	 * Creates a view of this backend's default kind; the string and object arguments are passed
	 * through to the backend unchanged.
	 */
	GraphicsView createView(Environment env, String str2, Object value) throws ExpressionException3;
	
	
	/**
	 * Like createView, but the kind of view is chosen by the type name.
	 */
	GraphicsView createNamedView(String type, Environment env, String str2, Object value) throws ExpressionException3;
	
	/**
	 * Sets the kind of view that createView makes when no type name is given.
	 */
	void setDefaultViewName(String name);
	
	/** 
	 * Draws a shape.
	 * 
	 * @param shape  The shape to draw.
	 * @param env  The environment to evaluate in
	 */
	DrawableView createView(GraphicsNode shape, Environment env, String str2, Object value) throws ExpressionException3;
	
  /**
   * Draws a shape of the given type name.
   * 
   * @param type The name of the shape we're drawing
   * @param shape The shape to draw.
   * @param env  The environment to evaluate in
   */
	DrawableView createView(String type, GraphicsNode shape, Environment env, String str2, Object value) throws ExpressionException3;
	
}
