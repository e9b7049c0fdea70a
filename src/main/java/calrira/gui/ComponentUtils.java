package calrira.gui;

import java.awt.Component;
import java.awt.Dimension;

/**
 *  Utility routines that call component methods by reflection, so
 *  that nothing fails where those methods are not available.
 *
 */

public class ComponentUtils {
   /**
    * Cached after the first lookup in setPreferredSizeReflective.
    */
   static Class dimensionClass;


   /** Call the "setLocationByPlatform" method if available. */
   public static void enableLocationByPlatform( Object frameObj ) {
      try {
	 // Any failure, including a missing method, is swallowed, so the call may do nothing.
	 frameObj.getClass().getMethod( "setLocationByPlatform", new Class[] {boolean.class} )
	    .invoke( frameObj, new Object[] { Boolean.TRUE } );
      } catch ( Exception e ) {
	 // Silently ignore if not available.
      }
   }

   /** Call the "setPreferredSize" method if available. */
   static public void setPreferredSizeReflective( Component frameObj,
					  Dimension dim ) {
      try {
	 // The parameter class is resolved once and then reused from dimensionClass.
	 frameObj.getClass().getMethod( "setPreferredSize", new Class[] {(dimensionClass==null)?(dimensionClass=classForName("java.awt.Dimension")):dimensionClass} )
	    .invoke( frameObj, new Object[] { dim } );
      } catch ( Exception e ) {
	 // Silently ignore if not available.
      }
   }

   private static Class classForName( String className ) {
      try {
	 return Class.forName( className );
      } catch ( ClassNotFoundException e ) {
	 // A missing class becomes an Error, which the caller's catch of Exception does not catch.
	 throw new NoClassDefFoundError( e.getMessage() );
      }
   }
}
