/*
 * In the Development project stage, resolves .xhtml, .jspx and .jsff pages to files in project
 * sources instead of the deployed application. All other cases, and pages not found in sources, go
 * to the superclass resolver. Found paths are cached per resource name until clearCache is called.
 */
package ru.welvatec.internal;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.application.ProjectStage;
import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.facelets.rich.AdfFaceletsResourceResolver;

import ru.welvatec.PbUtils;

public class PbFaceletsResourceResolver extends AdfFaceletsResourceResolver {
    private static final Map<String, Path> cache = new ConcurrentHashMap<>();

    @Override
    public URL resolveUrl(String resource) {
        if (FacesContext.getCurrentInstance().getApplication().getProjectStage() == ProjectStage.Development) {
            if (resource.endsWith(".xhtml") || resource.endsWith(".jspx") || resource.endsWith(".jsff")) {
                Path resourcePath = cache.computeIfAbsent(resource, key -> {
                    String sources = PbUtils.obtainSourcesPath();

                    if (sources != null) {
                        Path credsPath = Paths.get(sources).getParent();
                        // The leading slash is stripped because Path.resolve with an absolute path
                        // would return that path and drop the project directory.
                        String resourceRelativePath = resource.startsWith("/") ? resource.substring(1) : resource;
                        // Project directories are tried in this order, and the first existing
                        // public_html file wins; for example, /x.xhtml is checked as
                        // parent/Web/public_html/x.xhtml first.
                        for (String projectDir : Arrays.asList("Web", "CompositeComponents", "WebCompositeLowerLevel", "WebComposites", "WebCompositeUpperLayer")) {
                            Path path = credsPath
                                .resolve(projectDir)
                                .resolve("public_html")
                                .resolve(resourceRelativePath);

                            if (Files.exists(path)) {
                                return path;
                            }
                        }
                    }

                    // Returning null leaves no entry in the ConcurrentHashMap, so a page not found
                    // now is searched for again on the next call.
                    return null;
                });

                if (resourcePath != null) {
                    try {
                        return resourcePath.toUri().toURL();
                    } catch (MalformedURLException e) {
                        throw new RuntimeException("Ошибка при формировании URL", e);
                    }
                }
            }
        }

        return super.resolveUrl(resource);
    }

    public static void clearCache() {
        cache.clear();
    }
}
