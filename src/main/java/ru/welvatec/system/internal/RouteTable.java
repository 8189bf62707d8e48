package ru.welvatec.system.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class RouteTable {
    /**
     * Grows with each distinct path looked up. computeIfAbsent records nothing when the resolver
     * returns null, so unmatched paths are resolved again on every call.
     */
    private final Map<String, Route> routes = new HashMap<>();

    final long version;
    private final Function<String, Route> resolver;

    public RouteTable(List<Route> routes, long version) {
        this.version = version;
        Comparator<String> baseComparator = Comparator.comparing(s -> countChar(s, '/'));
        Comparator<String> wildcardComparator = Comparator.comparing((String s) -> countChar(s, '*')).reversed();
        Comparator<Route> comparator = Comparator.comparing(Route::pattern, baseComparator.thenComparing(wildcardComparator));
        List<Route> unmodifiableRoutes = Collections.unmodifiableList(routes);
        resolver = path -> unmodifiableRoutes.stream()
                .filter(route -> matchPath(route.pattern(), path))
                .max(comparator)
                .orElse(null);
    }

    private int countChar(String s, char c) {
        return (int) s.chars().filter(i -> i == c).count();
    }

    public Route lookup(String path) {
        return routes.computeIfAbsent(path, resolver);
    }

    private boolean matchPath(String pattern, String path) {
        if (pattern.equals("*")) {
            return true;
        }
        // The leading slash is dropped so that pattern segments line up with the path's split
        // segments.
        if (pattern.startsWith("/")) {
            pattern = pattern.substring(1);
        }
        String[] pathSegments = path.split("/");
        String[] patternSegments = pattern.split("/");
        if (patternSegments.length > pathSegments.length) {
            return false;
        }
        for (int i = 0; i < patternSegments.length; ++i) {
            if (!matchSegment(patternSegments[i], pathSegments[i])) {
                return false;
            }
        }
        return patternSegments.length == pathSegments.length || pattern.endsWith("/*");
    }

    private boolean matchSegment(String patternSegment, String pathSegment) {
        if (patternSegment.equals("*")) {
            return true;
        }
        // The trailing star is cut off and the rest must be a prefix, so "us*" matches both
        // "users" and "us".
        if (patternSegment.endsWith("*")) {
            return pathSegment.startsWith(patternSegment.substring(0, patternSegment.length() - 1));
        }
        return pathSegment.equals(patternSegment);
    }
}
