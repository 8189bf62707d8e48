/*
 * Abstract base for backing beans. It lets subclasses subscribe consumers to flow events by id
 * through the injected flow support, and each subclass must supply a page header.
 */
package ru.welvatec;

import java.io.Serializable;
import java.util.function.Consumer;

import javax.inject.Inject;

import ru.welvatec.flow.PbFlowSupport;

/**
 * Базовый класс для backing beans
 * 
 *
 */
public abstract class PbBackingBeanBase
{   
    @Inject
    private PbFlowSupport pbFlowSupport;
    
    protected void subscribe(Serializable idEvent, Consumer<Object> consumer) {
    	pbFlowSupport.subscribeForEvent(idEvent, consumer);
    }
    
    public abstract String getPageHeader();
}
