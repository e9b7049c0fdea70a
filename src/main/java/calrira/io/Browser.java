package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens URLs in an external browser, either through an installed handler
 * or, when available, through java.awt.Desktop, which is looked up by
 * reflection at runtime.
 */
public class Browser {


	private static final Browser INSTANCE = new Browser();

	private SourceOpener handler = null;

	private boolean desktopSupported = false;


	private Class desktopClass = null;

	/**
	 * Desktop is reached by reflection, so this class still loads where java.awt.Desktop is
	 * absent. Any failure leaves desktopSupported false.
	 */
	private Browser() {
		desktopSupported = false;
		try {
			desktopClass = Class.forName("java.awt.Desktop");
			Method m = desktopClass.getMethod("isDesktopSupported", (Class[]) null);

			Object o = m.invoke(null, (Object[]) null);

			if (o.equals(Boolean.TRUE)) {
				desktopSupported = true;
			}
		} catch (Throwable ex) {
			// Desktop is not available.
		}
	}


	/**
	 * Return true if it looks like we might be able to launch an
	 * external browser.
	 */
	public static boolean isAvailable() {
		return (INSTANCE.handler != null) ||
				(INSTANCE.desktopSupported);
	}

	/**
	 * Passing null removes the handler, and open then falls back to Desktop.
	 */
	public static void setHandler(SourceOpener so) {
		INSTANCE.handler = so;
	}

	public static void openURL(String url, Environment env, boolean ignoreSecurity) throws ExpressionException3 {
		// An installed handler takes precedence over Desktop and receives ignoreSecurity to apply
		// itself.
		if (INSTANCE.handler != null) {
			// If a URL handler exists, use it.
			INSTANCE.handler.open(url, env, ignoreSecurity);
			return;
		} else if (INSTANCE.desktopSupported && INSTANCE.desktopClass != null) {
			// If we know how to launch a browser, do it.

			java.net.URL theUrl = null;
			try {
				// Relative URLs resolve against the working directory, so "a.html" opens that file
				// in user.dir.
				java.net.URL currentDir = new java.net.URL("file:" + System.getProperty("user.dir") + "/");

				theUrl = new java.net.URL(currentDir, url);
				// A refused URL propagates as ExpressionException3 before anything is opened.
				if (!ignoreSecurity)
					env.getSecurityHelper().checkReadUrl(theUrl);
			} catch (MalformedURLException e) {
				if (env != null) {
					env.outputln("Could not open " + url + ":\n  " + e);
					return;
				}
			}

			// Same as Desktop.getDesktop().browse(theUrl.toURI()), done by reflection.
			try {
				// Failures are printed to standard error and not thrown, so the caller cannot tell
				// whether a browser opened.
				Object u = URL.class.getMethod("toURI", (Class[]) new Class[0]).invoke(theUrl, (Object[]) new Object[0]);

				Class uriClass = Class.forName("java.net.URI");
				Object d = INSTANCE.desktopClass.getMethod("getDesktop", new Class[0]).invoke(null, (Object[]) new Object[0]);
				Method m = INSTANCE.desktopClass.getMethod("browse", new Class[]{uriClass});

				m.invoke(d, new Object[]{u});
			} catch (InvocationTargetException ite) {
				System.err.println("Error in opening URL: " + ite);
				System.err.println("Original cause: " + ite.getTargetException());
			} catch (Exception e) {
				System.err.println("Error in opening URL: " + e);
			}
		}
	}

}
