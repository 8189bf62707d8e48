/*
 * Turns the deploy tool's command-line arguments into fields, then on validation fills in defaults
 * and reads the password from the console. The constructor consumes arguments one or two at a time
 * through _captureInput until it signals the end. validate has to run before getPassword returns a
 * value and before an unset host or port gets its default.
 */
package oracle.adf.view.rich.skinning.mbean.client;

import java.io.Console;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

class SkinningSupportAccessArgs  {

    /* package */ SkinningSupportAccessArgs(String... args) { 
        // _captureInput returns the next index to read, or -1 when the arguments run out or a flag
        // lacks its value. For example, -u admin app.jar moves from 0 to 2 to 3 and then ends.
        for (int cur = 0; cur >= 0; cur = _captureInput(args, cur)) { }
    }
    
    protected boolean validate() {
        // Username, application name and jar are required; a jar path that cannot be resolved
        // leaves _jarURI null and fails here too.
        if (_username == null || _appName == null || _jarURI == null) {
            return false;
        }
        
        if (_host == null) { _host = "127.0.0.1"; }
        if (_port == null) { _port = "7101"; }
        String password = null;
        Console c = System.console();
        // Without an interactive console no password can be read, so validation fails and main
        // prints the usage.
        if (c == null) { return false; }
        // A blank or whitespace-only entry prompts again; end of input makes readPassword return
        // null, which fails validation.
        while (password == null || "".equals(password.trim())) {
            System.out.print(String.format("Enter password for user '%s': ", _username));
            char[] entered = c.readPassword();
            if (entered == null) { return false; }
            password = new String(entered);
        }
        
        _password = password.trim();
        return true;
    }

    protected void printUsage() {
        System.err.println("\n=======================================================");
        System.err.println("|| Skin Deployment Util 11g                          ||");
        System.err.println("=======================================================\n");
        System.err.println("ERROR: Some parameters were not specified, usage:");
        System.err.println("  -h <host|127.0.0.1> -p <port|7101> -u <username> -n <appName> <-v> <jarFile>\n");
        System.err.println("      host: The hostname for the WLS server (defaults to 127.0.0.1)");
        System.err.println("      port: The port for the WLS server (defaults to 7101)");
        System.err.println("  username: The  username");
        System.err.println("   appName: The skinning mbean appname as defined in web.xml");
        System.err.println("   jarFile: URI or file path to the skin ADF library\n");
        System.err.println("        -v: Verbose mode\n");
    }

    protected String getHost() { return _host; }

    protected String getPort() { return _port; }

    protected String getUsername() { return _username; }

    protected String getPassword() { return _password; }

    protected String getAppName() { return _appName; }

    protected URI getJarURI() { return _jarURI; }

    protected boolean isVerbose() {    return _isVerbose; }

    /**
     * Any other dash flag consumes its value and is otherwise ignored. A bare argument is taken as
     * the jar, and when a flag or the jar is given more than once, the last one wins.
     */
    private int _captureInput(String[] args, int cur) {
        if (args.length == cur) { return -1; }
        String first = args[cur++];
        
        if (first.startsWith("-") && !"-v".equals(first)) {
            if (args.length == cur) { return -1; }
            String second = args[cur++];
            if ("-h".equals(first)) { _host = second; }
            else if ("-p".equals(first)) { _port = second; }
            else if ("-u".equals(first)) { _username = second; }
            else if ("-n".equals(first)) { _appName = second; }
        } else if ("-v".equals(first)) {
            _isVerbose = true;
        } else { _jarURI = _getURI(first); }
        
        return cur;
    }
    
    /**
     * Tries the path as given, then relative to user.dir, and only then as a URI; a string that
     * fits none of these gives null.
     */
    private URI _getURI(String location) {
        File f = new File(location);
        if (f.exists()) {
            return f.toURI();
        }
        
        f = new File(System.getProperty("user.dir"), location);
        if (f.exists()) {
            return f.toURI();
        }
        
        try {
            return new URI(location);
        } catch (URISyntaxException urise) {
            return null;
        }         
    }

    
    private String _host;
    private String _port;
    private String _username;
    private String _password;
    private String _appName;
    private boolean _isVerbose;
    private URI _jarURI;
}
