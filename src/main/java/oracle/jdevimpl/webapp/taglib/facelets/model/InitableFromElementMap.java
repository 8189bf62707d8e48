package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.Map;

/**
 * Initializable by an element map.
 */
interface InitableFromElementMap  {
    
    /**
     * Called once the element closes. The shown implementations keep the map itself, not a copy.
     */
    public void init(Map map);

}
