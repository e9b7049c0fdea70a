/*
 * Builds the table of I/O functions that scripts call by name. The constructor names the table and
 * then registers each function object, passing itself as the owning source. The names read, lines
 * and base64Encode are each registered twice with different implementations, and how a call picks
 * between those entries is up to FunctionTable.
 */
package calrira.io;

import calrira.expr.ExpressionException;
import calrira.function.FunctionTable;

/**
 * Function table holding the input/output functions.
 * <p/>
 * See {@link calrira.function.FunctionTable}
 */
public class IOFunctionSource extends FunctionTable {

    /**
     * Creates the table and registers its functions.
     *
     * @throws ExpressionException
     */
    public IOFunctionSource() throws ExpressionException {
        super("IOFunctionSource");
        // Registration runs inside the constructor, so an ExpressionException from any function's
        // creation aborts construction and no table is returned.
        initFunctions();
    }

    /**
     * Register all the available functions with the function table.
     */
    private void initFunctions() throws ExpressionException {
        // The second constructor argument is the lazy flag that each function hands to its
        // superclass. Its value varies per function: for example, true for the url and base64
        // functions and false for read, lines and gzip.
        register("lines", new LinesFunction(this, false));
        // This second lines entry takes an encoding as its extra argument, whereas LinesFunction
        // passes null for it.
        register("lines", new LinesWithEncodingFunction(this, false));
        register("read", new ReadFunction(this,false));
        register("read", new ReadWithEncodingFunction(this, false));
        register("readLines", new ReadLinesFunction(this, false));
        register("url", new UrlFunction(this,true));
        register("urlProtocol", new UrlProtocolFunction(this, true));
        register("urlFile", new UrlFileFunction(this, true));
        register("urlPath", new UrlPathFunction(this, true));
        register("browse", new BrowseFunction(this,false));
        register("urlHost", new UrlHostFunction(this, true));
        register("base64Encode", new Base64EncodeFunction(this,true));
        // The three-argument encoder shares the name with the two-argument one and adds a line
        // length.
        register("base64Encode",new Base64EncodeLineFunction(this, true));
        register("base64Decode", new Base64DecodeFunction(this,true));
        register("base64DecodeToBytes", new Base64DecodeToBytesFunction(this,true));
        register("fileURLs", new FileURLsFunction(this,true));
        register("fileURLsRecursive", new FileURLsRecursiveFunction(this,true));
        register("files", new FilesFunction(this,true));
        register("filesRecursive", new FilesRecursiveFunction(this,true));
        register("filenameToURL", new FilenameToURLFunction(this,true));
        register("gunzip", new GunzipFunction(this,false));
        register("gzip", new GzipFunction(this,false));
        register("copyStream", new CopyStreamFunction(this,true));
        register("readBytes", new ReadBytesFunction(this, false));
    }

}
