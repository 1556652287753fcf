package org.mozilla.javascript;

/**
 * Script containing a "Callable" that will be executed using the given
 *  'this' and 'args' objects.
 */
class CallableScript implements Script
{
    /**
     * Uses the scope given to exec, but the this object and arguments fixed when the script was
     * built.
     */
    private final Callable callable;
    private final Scriptable thisObj;
    private final Object[] args;
    private final SecurityController controller;
    
    CallableScript(SecurityController controller, Callable callable, Scriptable thisObj, Object[] args)
    {
        this.controller = controller;
        this.callable = callable;
        this.thisObj = thisObj;
        // Stored as passed, not copied, so later caller changes to the array show up in exec.
        this.args = args;
    }
    
    public Object exec(Context cx, Scriptable scope)
    {
        return callable.call(cx, scope, thisObj, args);
    }
}
