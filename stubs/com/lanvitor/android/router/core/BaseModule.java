// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import java.util.List;

/** A route module: RouteModules$$<module> adds the methods that the module offers. */
public abstract class BaseModule {
    protected abstract void onAddMethods(List<MethodInfo> methods);
}
