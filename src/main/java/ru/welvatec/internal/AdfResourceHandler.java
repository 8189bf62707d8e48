/*
 * Replaces library lookups for composite .xhtml files with files read straight from project
 * sources when a sources path is available. createResource builds library/resource and looks first
 * under the Composites project, then under BaseComponentsADF. It caches the found path and a
 * PbResourceImpl per path; any other resource, or any miss, goes to the wrapped handler.
 * clearCache empties both static caches so edited files are found again.
 */
package ru.welvatec.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;
import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;

import ru.welvatec.PbUtils;
import ru.welvatec.internal.resource.PathCache;
import ru.welvatec.internal.resource.ResourceCache;

/**
 * Загружает .xhtml-ресурсы композитных компонентов напрямую из исходников проекта, если путь к исходникам известен
 */
public class AdfResourceHandler extends ResourceHandlerWrapper {
    private static final PathCache pathCache = new PathCache();
    private static final ResourceCache<Resource> resourceCache = new ResourceCache<>();
    /**
     * Read once when the class loads; if it is null, every request is delegated to the wrapped
     * handler.
     */
    private static final String sources = PbUtils.obtainSourcesPath();

    public AdfResourceHandler(ResourceHandler wrapped) {
        super(wrapped);
    }

    @Override
    public Resource createResource(String resourceName, String libraryName) {
        if (sources != null && resourceName.endsWith(".xhtml")) {
            String resourceRelativePath = libraryName + '/' + resourceName;
            Path resourcePath = pathCache.get(resourceRelativePath, () -> {
                // Both candidate roots sit beside the sources directory, under its parent. For
                // example, library lib and resource panel.xhtml give
                // parent/Composites/src/main/resources/META-INF/resources/lib/panel.xhtml.
                Path credsPath = Paths.get(sources).getParent();

                Path path = credsPath
                    .resolve("Composites")
                    .resolve("src")
                    .resolve("main")
                    .resolve("resources")
                    .resolve("META-INF")
                    .resolve("resources")
                    .resolve(resourceRelativePath);

                if (Files.exists(path)) {
                    return path;
                }

                path = credsPath
                    .resolve("BaseComponentsADF")
                    .resolve("src")
                    .resolve("main")
                    .resolve("resources")
                    .resolve("META-INF")
                    .resolve("resources")
                    .resolve(resourceRelativePath);

                if (Files.exists(path)) {
                    return path;
                }

                return null;
            });

            if (resourcePath != null) {
                return resourceCache.get(resourcePath, () ->
                    new PbResourceImpl(resourceName, libraryName, resourcePath)
                );
            }
        }

        return getWrapped().createResource(resourceName, libraryName);
    }

    public static void clearCache() {
        pathCache.clear();
        resourceCache.clear();
    }

    /**
     * A resource backed by a file path. The bytes are read on the first getInputStream and kept,
     * so later reads return fresh streams over the same array and do not see file edits.
     */
    public static final class PbResourceImpl extends Resource implements StateHolder {
        private Path path;
        private byte[] bytes;

        /**
         * Only this no-argument constructor sets the content type; the three-argument one leaves
         * it unset.
         */
        public PbResourceImpl() {
            setContentType("application/xml");
        }

        public PbResourceImpl(String resourceName, String libraryName, Path path) {
            this.path = path;

            setResourceName(resourceName);
            setLibraryName(libraryName);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (bytes == null) {
                bytes = Files.readAllBytes(path);
            }

            return new ByteArrayInputStream(bytes);
        }

        /**
         * An Expires value of the current time marks the response as already expired, and
         * userAgentNeedsUpdate always returning true likewise reports the resource as needing an
         * update.
         */
        @Override
        public Map<String, String> getResponseHeaders() {
            Map<String, String> responseHeaders = new HashMap<>();
            responseHeaders.put("Expires", Long.toString(System.currentTimeMillis()));
            return responseHeaders;
        }

        @Override
        public String getRequestPath() {
            // For resource panel.xhtml in library lib, this yields
            // /pb/javax.faces.resource/panel.xhtml?ln=lib.
            return "/pb/javax.faces.resource/" + getResourceName() + "?ln=" + getLibraryName();
        }

        @Override
        public URL getURL() {
            try {
                return path.toUri().toURL();
            } catch (MalformedURLException e) {
                throw new RuntimeException("Ошибка при получении URL", e);
            }
        }

        @Override
        public boolean userAgentNeedsUpdate(FacesContext context) {
            return true;
        }

        @Override
        public Object saveState(FacesContext context) {
            // State is a four-slot array holding the path URI, cached bytes, library name and
            // resource name. restoreState reads the same indices, so both methods must change
            // together.
            Object[] state = new Object[4];
            state[0] = path.toUri();
            state[1] = bytes;
            state[2] = getLibraryName();
            state[3] = getResourceName();
            return state;
        }

        @Override
        public void restoreState(FacesContext context, Object state) {
            Object[] resourceState = (Object[]) state;
            path = Paths.get((URI) resourceState[0]);
            bytes = (byte[]) resourceState[1];
            setLibraryName((String) resourceState[2]);
            setResourceName((String) resourceState[3]);
        }

        @Override
        public boolean isTransient() {
            return false;
        }

        @Override
        public void setTransient(boolean b) {
            // игнорируем изменение
        }
    }
}
