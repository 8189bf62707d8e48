/*
 * Runs the subclass hook runImpl once, then skips it until reset clears the flag.
 */
package oracle.jdevimpl.j2ee.facelets.grammar;

abstract public class LazyInitializable
{
    public boolean isInitialized()
    {
        return _initialized;
    }
    
    private void setInitialized(boolean initialized)
    {
        _initialized = initialized;
    }
        
    public void initialize()
    {
        if(isInitialized()) return;
        runImpl();
        // Set only after runImpl returns, so a throwing runImpl runs again next time.
        setInitialized(true);
    }
    
    public void reset()
    {
        setInitialized(false);
    }


    abstract protected void runImpl();
    private boolean _initialized;


}
