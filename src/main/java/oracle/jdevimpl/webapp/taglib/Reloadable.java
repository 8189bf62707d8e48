package oracle.jdevimpl.webapp.taglib;

import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;

/**
 * Reloads taglib models.
 */
public interface Reloadable<T extends AbstractTaglib> {

    /**
     * Reloads the given taglib model.
     * @param taglib taglib to reload
     * @return the outcome of the reload
     */
    public boolean reload(T taglib);
}
