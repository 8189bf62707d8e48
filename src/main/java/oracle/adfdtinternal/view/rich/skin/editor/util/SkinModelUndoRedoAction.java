/*
 * Base type for skin-model changes that subclasses can reverse and reapply, each reporting which
 * overview keys its change touches.
 */
package oracle.adfdtinternal.view.rich.skin.editor.util;

import java.io.Serializable;
import java.util.Set;

/**
 * An undoable/redoable action on the skin model.
 */
public abstract class SkinModelUndoRedoAction implements Serializable
{
    public SkinModelUndoRedoAction()
    {
        super();
    }

    public abstract Set<String> getAffectedOverviewKeys();

    public abstract void undo();

    public abstract void redo();
}
