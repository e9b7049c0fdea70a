package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Enumerates files under a path: the start directory's entries, and with recursion every
 * subdirectory's. Directories themselves are never returned, and a plain file yields only itself.
 */
public class FileLister implements Enumeration {
	private boolean recursive;
	private File next;
	private File currentDir;

	private Vector pendingFiles;
	private Vector pendingDirs;



	public FileLister(String name, boolean recurse,
	                  Environment env)
			throws IOException, ExpressionException3 {
		this(new File(name), recurse, env);
	}


	public FileLister(File f, boolean recurse,
	                  Environment env)
			throws IOException, ExpressionException3 {

		next = null;
		pendingDirs = null;
		pendingFiles = new Vector();
		recursive = recurse;

		// The path is canonicalized first, so the security check and all listed paths use the
		// resolved absolute name.
		f = new File(f.getCanonicalPath());
		env.getSecurityHelper().checkReadUrl(f.toURL());

		currentDir = f;
		enqueue(f);
		// The first element is prefetched so hasMoreElements only has to test next.
		advance();
	}


	/**
	 * Tests if this enumeration contains more elements.
	 *
	 * @return true if and only if this enumeration object contains at least
	 * one more element to provide; false otherwise.
	 */
	public boolean hasMoreElements() {
		return next != null;
	}

	/**
	 * Returns the next element of this enumeration if this enumeration
	 * object has at least one more element to provide.
	 *
	 * @return the next element of this enumeration.
	 * @exception java.util.NoSuchElementException
	 *              if no more
	 *              elements exist.
	 */
	public File nextFile() throws NoSuchElementException {
		File f;

		if (next != null) {
			f = next;
			advance();
			return f;
		} else {
			throw new NoSuchElementException("FileEnumeration.nextElement called" +
					" when hasMoreElements would have returned false.");
		}
	}

	private void advance() {
		next = null;

		// Repeats until a file is found or both queues are empty. A directory holding no files
		// just expands and the loop continues.
		do {
			if (pendingFiles.size() > 0) {
				next = (File) pendingFiles.elementAt(0);
				pendingFiles.removeElementAt(0);
			} else if (pendingDirs != null && pendingDirs.size() > 0) {
				File dir = (File) pendingDirs.elementAt(0);
				currentDir = dir;
				pendingDirs.removeElementAt(0);

				// list() returns null for an unreadable directory, which is then skipped.
				String[] files = dir.list();

				if (files != null) {
					int count = files.length;
					for (int i = 0; i < count; i++) {
						File f = new File(currentDir, files[i]);

						enqueue(f);
					}
				}
			}
		}
		// Note - the following relies on Java's short-circuiting of conditionals
		// for pendingDirs.  If pendingDirs is null, it should never be
		// dereferenced.
		while ((next == null) && (pendingFiles.size() > 0 || (pendingDirs != null &&
				pendingDirs.size() > 0)));
	}


	public void enqueue(File f) {
		if (f.isDirectory()) {
			// The first directory seen is the start and is always queued. Later directories are
			// queued only when recursive.
			if (pendingDirs == null) {
				pendingDirs = new Vector();
				pendingDirs.addElement(f);
			} else if (recursive) {
				pendingDirs.addElement(f);
			}
		} else {
			pendingFiles.addElement(f);
		}
	}

	public Object nextElement() {
		return nextFile();
	}

}
