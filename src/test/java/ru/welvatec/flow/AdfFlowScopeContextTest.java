/*
 * Tests AdfFlowScopeContext, which keeps beans in a map attached as the current scope. get(bean,
 * creation) creates a missing bean in that map, and get(bean) only looks it up. detachScope
 * unbinds the map, and destroy passes each bean to its Contextual's destroy. The Contextual here
 * records destroyed instances, and the CreationalContext does nothing.
 */
package ru.welvatec.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AdfFlowScopeContextTest {

    /** A bean of the page: it keeps what the user entered. */
    public static class PageBean {
        /**
         * The test sets and reads this field to tell one instance from another.
         */
        String filter;
    }

    /**
     * Collects every instance passed to destroy, so the test can check which bean went.
     */
    private final List<PageBean> destroyed = new ArrayList<>();

    private final Contextual<PageBean> bean = new Contextual<PageBean>() {
        @Override
        public PageBean create(CreationalContext<PageBean> creationalContext) {
            return new PageBean();
        }

        @Override
        public void destroy(PageBean instance, CreationalContext<PageBean> creationalContext) {
            destroyed.add(instance);
        }
    };

    private final CreationalContext<PageBean> creation = new CreationalContext<PageBean>() {
        @Override
        public void push(PageBean incompleteInstance) {
        }

        @Override
        public void release() {
        }
    };

    private final AdfFlowScopeContext context = AdfFlowScopeContext.getInstance();

    @AfterEach
    void detach() {
        // Detaching after each test matters because attachScope refuses a new map while one is
        // attached, as the second test shows.
        context.detachScope();
    }

    @Test
    void aBeanKeepsItsValueWithinItsFlowAndIsGoneAfterDestroy() {
        assertSame(context, PbFlowScopeContext.getInstance(), "the registered factory gives the ADF context");
        Map<String, Object> flow = new HashMap<>();
        // true means no other scope was attached.
        assertTrue(context.attachScope(flow));

        context.get(bean, creation).filter = "Иванов";
        assertEquals("Иванов", context.get(bean).filter);
        context.detachScope();

        Map<String, Object> otherFlow = new HashMap<>();
        context.attachScope(otherFlow);
        // The lookup without a CreationalContext returns null instead of creating the bean.
        assertNull(context.get(bean), "another flow has its own beans");
        context.detachScope();

        // Reattaching the first map brings back the bean stored in it.
        context.attachScope(flow);
        PageBean kept = context.get(bean, creation);
        assertEquals("Иванов", kept.filter, "the flow kept the bean");

        // Destroys the one bean of the attached map. The later get then has to create a new
        // instance.
        context.destroy();
        assertEquals(1, destroyed.size());
        assertSame(kept, destroyed.get(0));
        assertNotSame(kept, context.get(bean, creation));
    }

    @Test
    void anAttachedScopeIsNotReplacedByALaterAttach() {
        Map<String, Object> first = new HashMap<>();
        assertTrue(context.attachScope(first));
        // A second attach returns false and keeps the first map in place.
        assertFalse(context.attachScope(new HashMap<>()));

        context.get(bean, creation);

        // The bean created after the refused attach took exactly one entry in the first map.
        assertEquals(1, first.size(), "the bean went into the scope attached first");
    }
}
