package oracle.adfinternal.controller.util;

import java.util.List;

import org.apache.myfaces.trinidad.util.ClassLoaderUtils;

/**
 * An internal utility class for getting services.This should be called whenever
 * a call to obtain services is required in the controller code. It wraps the call to
 * ClassLoaderUtils.getServices().
*/
public final class ServiceUtil {
    private ServiceUtil() {
    }

    /**
    * A wrapper for ClassLoaderUtils.getServices()
    */
    public static <T> List<T> getServices(String resourceName) {
    	// Returns exactly what ClassLoaderUtils.getServices returns for this resource name.
    	return ClassLoaderUtils.getServices(resourceName);
    }
}
