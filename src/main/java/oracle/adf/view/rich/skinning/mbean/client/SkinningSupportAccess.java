/*
 * Deploys skins over JMX to the skinning MBeans of remote applications. An instance wraps a
 * ConnectionIntercept and gets its MBeanServerConnection lazily on first use, then caches it.
 * installLibrary proxies the SkinningSupport MBean of one application and streams a library into
 * it, and getSkinningApplicationNames lists the applications that register that MBean. The static
 * getSkinsToInstall reads the skins descriptor from a jar; main uses it to print a deploy plan
 * before it connects over t3 with the command-line arguments and installs the library.
 */
package oracle.adf.view.rich.skinning.mbean.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.adf.view.rich.skinning.mbean.SkinningLibraryPipe;
import oracle.adf.view.rich.skinning.mbean.SkinningSupportMBean;
import oracle.adf.view.rich.skinning.mbean.TrinidadSkinsParser;

import org.xml.sax.InputSource;

/**
 * A helper class that describes the set of functionality to remotely access the
 * Skinning support function for WebLogic.
 */
public class SkinningSupportAccess { 
    /**
     * Create skinning support access to the remote host.
     * @param intercept the connection intercept used to reach the MBean server
     */
    public SkinningSupportAccess(ConnectionIntercept intercept) { 
        _intercept = intercept;
    }
    
    /**
     * Install the library jar file (or any URI) for skins on the WebLogic server.
     * @param appName the skinning application name
     * @param location the location of the library
     */
    public void installLibrary(String appName, URI location) {
        // Every failure reaches the caller as IllegalStateException: a malformed application name,
        // I/O while connecting or reading, or an error the proxy wraps.
        try {
            MBeanServerConnection mbsc = _getMbeanConnection();
            // appName is the AppName key value, so a name containing a comma or another ObjectName
            // special character makes the name malformed. Creating the proxy does not contact the
            // server; a missing MBean only shows up when the proxy is invoked.
            SkinningSupportMBean skinningSupport = JMX.newMBeanProxy(mbsc, 
                                               new ObjectName("oracle.adf.view.rich:Name=SkinningSupport,AppName=" + appName), 
                                               SkinningSupportMBean.class); 
            URL u = location.toURL();
            InputStream is = null;
            try {
                is = u.openStream();
                // The open stream is passed wrapped in SkinningLibraryPipe, and the finally block
                // closes it after the remote call returns or fails.
                skinningSupport.installLibrary(new SkinningLibraryPipe(is));
            } finally {
                if (is != null) { is.close(); }
            }
        } catch (MalformedObjectNameException mone) {
            throw new IllegalStateException("ERROR: Application name was malformed.", mone);
        } catch (IOException ioe) {
            throw new IllegalStateException("ERROR: There was an error talking to skinning mbean.", ioe);
        } catch (UndeclaredThrowableException ute) {
            // The proxy wraps checked exceptions that the interface does not declare; the cause is
            // unwrapped here so the message can name an application whose MBean is missing.
            Throwable cause = ute.getUndeclaredThrowable();
            if (cause instanceof InstanceNotFoundException) {
                throw new IllegalStateException("ERROR: The skinning mbean for application '" + appName + "' was not found on the server.", cause);
            } else {
                throw new IllegalStateException("ERROR: There was an error talking to skinning mbean.", cause);
            }
        }
    }

    /**
     * Get a list of applications that have skinning.  There is no way to get a version 
     * back over this mbean so only the name is retrieved from the JNDI query.
     * @return the collection of application names
     */
    public Collection<String> getSkinningApplicationNames() {
        try {
            MBeanServerConnection mbsc = _getMbeanConnection();
            // The AppName value is a wildcard, but the key list is not a pattern, so only names
            // with exactly the keys Name and AppName match.
            Set<ObjectName> names = mbsc.queryNames(new ObjectName("oracle.adf.view.rich:Name=SkinningSupport,AppName=*"), null);
            if (names == null) { return Collections.emptySet(); }
            
            ArrayList<String> ret = new ArrayList<String>();
            for (ObjectName on : names) {
                String appName = on.getKeyProperty("AppName");
                if (appName != null) {
                    ret.add(appName);
                }
            }
            
            // The result is a read-only view. Because the Name key is fixed and the ObjectNames in
            // the set are distinct, each AppName appears once.
            return Collections.unmodifiableCollection(ret);
        } catch (MalformedObjectNameException mone) {
            throw new IllegalStateException("ERROR: There was an error starting the query, please try again.", mone);
        } catch (IOException ioe) {
            throw new IllegalStateException("ERROR: There was an error establishing a connection.", ioe);
        } catch (UndeclaredThrowableException ute) {
            Throwable cause = ute.getCause();
            throw new IllegalStateException("ERROR: There was an error talking to the JNDI provider.", cause);
        }
    }
    
    /**
     * Parses the skins from the given location.
     * @param location the location of the skin jar
     * @return the skins found in the jar, or an empty list
     */
    public static List<TrinidadSkinsParser.Skin> getSkinsToInstall(URI location) throws IOException {
        // Stays null unless the descriptor entry is found; the return statement turns null into an
        // empty list.
        List<TrinidadSkinsParser.Skin> skins = null;
        URL u = location.toURL();
        
        JarInputStream jarInput = null;
        try {
            jarInput = new JarInputStream(u.openStream());
            
            // Stops at the first entry whose name equals the descriptor path exactly, so an entry
            // with different case or a different path is not found.
            for (JarEntry entry = jarInput.getNextJarEntry(); entry != null; entry = jarInput.getNextJarEntry()) {
                if (TrinidadSkinsParser.TRINIDAD_SKINS_JAR_LOCATION.equals(entry.getName())) {
                    ByteArrayOutputStream skinsContent = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int len;
                    // On a JarInputStream, read returns -1 at the end of the current entry, so
                    // this loop copies only the descriptor's bytes.
                    while ((len = jarInput.read(buf)) > 0) {
                        skinsContent.write(buf, 0, len);
                    }

                    // The bytes are buffered so the parser gets its own stream, separate from the
                    // jar stream that the finally block closes.
                    ByteArrayInputStream source = new ByteArrayInputStream(skinsContent.toByteArray());
                    skins = TrinidadSkinsParser.parseSkins(new InputSource(source));
                    break;
                }
            }
        } finally {
            if (jarInput != null) { jarInput.close(); }
        }
        
        // A descriptor that fails to parse also ends as an empty list here, because parseSkins
        // logs its failures instead of throwing them.
        return skins != null ? skins : Collections.<TrinidadSkinsParser.Skin>emptyList();
    }
    
    /**
     * Close/release any resources closed with the SkinningSupportAccess Mbean.
     */
    public void close() { 
        // An IOException from closing is logged at SEVERE and not rethrown, so close can be called
        // from finally blocks.
        try {
            if (_intercept != null) { _intercept.close(); }
        } catch (IOException ioe) {
            _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
        }
    }
    
    /**
     * Main entry point for command line access (via the jar).
     * @param args
     */
    public static void main(String ... args) {
        // validate prompts for the password and fills in the default host and port, so the getters
        // below are read only after it succeeds.
        SkinningSupportAccessArgs props = new SkinningSupportAccessArgs(args);
        
        if (!props.validate()) { 
            props.printUsage();
            return; 
        }
        
        String host = props.getHost();
        String port = props.getPort();
        String username = props.getUsername();
        String name = props.getAppName();        
        URI jarURI = props.getJarURI();
        
        System.out.println("\n");
        System.out.println("=======================================================");
        System.out.println("||  Skin Deployment Util 11g                         ||");
        System.out.println("=======================================================");
        System.out.println("   \nDeploying with the following properties: \n");
        System.out.println("         HOST: " + host);
        System.out.println("         PORT: " + port);
        System.out.println("     USERNAME: " + username);
        System.out.println("     PASSWORD: <stored>");
        System.out.println("         NAME: " + name);
        System.out.println("     SKIN JAR: " + jarURI);
        System.out.println("      VERBOSE: " + (props.isVerbose() ? "on" : "off"));
        System.out.println("\n=======================================================\n");
        // The jar is read and its skins listed before any connection is made; an unreadable jar,
        // or one with no skins, ends the run without contacting the server.
        if  (!_printDeployPlan(props.getJarURI())) { return; }
        
        SkinningSupportAccess access = null;
        try {
            // The private constructor connects over t3 at once and reports a failure as
            // IllegalStateException, which the catch below prints.
            access = new SkinningSupportAccess(props);
            access.installLibrary(name, jarURI);
            
            System.out.println("\nSkin successfully sent for deployment. OK");
        } catch (IllegalStateException ise) {
            System.err.println("\n" + ise.getMessage() + "\n");
            if (props.isVerbose()) {
                // Verbose mode prints the stack trace of the underlying cause rather than the
                // stack trace of the wrapper.
                ise.getCause().printStackTrace();
            } else {
                System.err.println("If additional details are needed, run with -v (verbose) flag on.");
            }
        } finally {
            if (access != null) { access.close(); }
        }
    }
    
    /* Obtain an MBeanServerConnection lazily from the
     * connection intercept and cache it */
    private MBeanServerConnection _getMbeanConnection() 
        throws IOException {
        if (_mbsc == null) {
            _mbsc = _intercept.establishConnection();  
        }
        return _mbsc;
    }
    
    /**
     * Prints each skin id with its version, or the text no version, and returns true only when the
     * jar yields at least one skin. Any exception while reading the jar is reported and gives
     * false.
     */
    private static boolean _printDeployPlan(URI location) {
        try {
            List<TrinidadSkinsParser.Skin> skins = getSkinsToInstall(location);
            if (skins == null || skins.isEmpty()) { 
                System.out.println("ERROR: Skin archive does not contain any skins to deploy.");
                return false;
            }
            
            System.out.println("Skinning Jar Deploy Plan: ");
            System.out.println("-------------------------------------------------------");
            for (TrinidadSkinsParser.Skin skin : skins) {
                String version = skin.getVersion() != null ? skin.getVersion() : "no version";
                System.out.println(String.format("skin: %s (%s)", skin.getId(), version));
            }
            return true;
        } catch (Exception e) { 
            System.err.println("ERROR: Cannot read skin archive, or skin archive incomplete.");
            return false;
        }
    }

    /**
     * Used only by main; the intercept is built from parsed arguments, whose password was set by
     * validate.
     */
    private SkinningSupportAccess(SkinningSupportAccessArgs args) {
        try {
            _intercept = new T3ConnectionIntercept(args.getHost(), args.getPort(), 
                                                   args.getUsername(), args.getPassword());
        } catch (RuntimeException re) {
            throw new IllegalStateException("ERROR: Could not connect to host.", re);
        }
    }
    
    private static final Logger _LOGGER = Logger.getLogger(SkinningSupportAccess.class.getName());
    
    private final ConnectionIntercept _intercept;
    /**
     * Cached connection; null until the first remote call on this instance.
     */
    private MBeanServerConnection _mbsc;
}
