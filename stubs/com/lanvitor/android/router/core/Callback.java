// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import java.util.Map;

/** The answer of a route, handed back through Router.invokeCallback with the route's __RouterId__. */
public interface Callback {
    void onResult(Map<String, Object> result);
}
