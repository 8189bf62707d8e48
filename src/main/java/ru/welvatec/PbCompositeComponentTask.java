package ru.welvatec;

/**
 * Work done inside a composite component's context (its attributes reachable as #{cc} / #{comp}).
 */
public interface PbCompositeComponentTask<T> {

	T execute();
}
