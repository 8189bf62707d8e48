package ru.welvatec.internal.resource;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Кэш путей к файлам ресурсов по относительному пути; запоминается и отсутствие файла (null).
 */
public class PathCache {

    private final Map<String, Optional<Path>> cache = new ConcurrentHashMap<>();

    public Path get(String relativePath, Supplier<Path> pathSupplier) {
        return cache.computeIfAbsent(relativePath, key -> Optional.ofNullable(pathSupplier.get())).orElse(null);
    }

    public void clear() {
        cache.clear();
    }

}
