package oracle.adfdtinternal.view.rich.skin.editor.resource;

/**
 * English variant of the overview resources.
 */
public class OverviewResources_en extends OverviewResources
{
}
