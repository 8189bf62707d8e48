package ru.welvatec.internal.resource;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Кэш ресурсов по пути к файлу.
 *
 * @param <R> тип ресурса
 */
public class ResourceCache<R> {

    private final Map<Path, R> cache = new ConcurrentHashMap<>();

    public R get(Path path, Supplier<R> resourceSupplier) {
        return cache.computeIfAbsent(path, key -> resourceSupplier.get());
    }

    public void clear() {
        cache.clear();
    }

}
