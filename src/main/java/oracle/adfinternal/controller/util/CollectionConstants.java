package oracle.adfinternal.controller.util;

/**
 * Constants class to hold default capacities and load factors constants
 * used in the ADFc codebase for typical collection classes.  Gathering
 * the constants together in one place helps keep them in synch and also
 * ensures that users of the collection classes follow the same pattern.
 *
 */
public final class CollectionConstants 
{
    
    /**
     * Default child view ports capacity.
     */
    public static final int DEFAULT_CHILD_VIEW_PORTS_CAPACITY = 4;
    
    /**
     * Default root view ports capacity.
     */
    public static final int DEFAULT_ROOT_VIEW_PORTS_CAPACITY = 3;

    /**
     * Default all view ports capacity.
     */
    public static final int DEFAULT_ALL_VIEW_PORTS_CAPACITY = 7;

    /**
     * Default closed windows capacity.
     */
    public static final int DEFAULT_CLOSED_WINDOWS_CAPACITY = 3;

    /**
     * Default ControllerState instance capacity.
     */
    public static final int DEFAULT_CONTROLLER_STATE_INSTANCE_CAPACITY = 7;

    /**
     * Default ViewPort release queue capacity.
     */
    public static final int DEFAULT_VIEW_PORT_RELEASE_QUEUE_CAPACITY = 7;

    /**
     * Default load factor for the collections.
     */
    public static final float DEFAULT_LOAD_FACTOR = 0.75f;
    
    /**
     * Default concurrency level for concurrent maps.
     */
    public static final int DEFAULT_CONCURRENT_MAP_CONCURRENCY_LEVEL = 2;

    // Constructor declared private to prevent instantiation
    private CollectionConstants() {}
}
