/*
 * Reaches the hierarchy root's parent and calls functor methods on it through reflection. The
 * method signature is chosen by platform level: attach and detach take int, and LOLLIPOP's detach
 * takes long. invokeFunctor exists only from LOLLIPOP. Lookup and call failures are logged and
 * swallowed, never thrown.
 */
package android.support;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import dolphin.webkit.VersionInfo;

import java.lang.reflect.Method;

public class ViewCompact {
    public ViewCompact() {
        super();
    }

    /**
     * Returns null when the root view has no parent.
     */
    public static ViewParent getViewRootImpl(View view) {
        View findRootVeiw = view.getRootView();
        ViewParent parent = null;
        if(findRootVeiw != null) {
            parent = findRootVeiw.getParent();
        }

        return parent;
    }

    public static void detachFunctor(ViewParent parent, int functor) {
        if(Build.VERSION.SDK_INT < 16) {
            Log.w("ViewCompact", "Call detachFunctor below API level 16");
            return;
        }

        try {
            Class<?> viewImplClz = parent.getClass();
            Method detachfunctor = null;
            if(VersionInfo.IS_LOLLIPOP) {
                // The int argument passed below still matches this long parameter, because
                // reflective invocation applies widening primitive conversion after unboxing.
                detachfunctor = viewImplClz.getMethod("detachFunctor", new Class[] {long.class});
            }
            else {
                detachfunctor = viewImplClz.getMethod("detachFunctor", new Class[] {int.class});
            }    
            detachfunctor.setAccessible(true);
            detachfunctor.invoke(parent, functor);
        }
        catch(Exception e) {
            Log.w("ViewCompact", e);
        }
    }

    public static boolean attachFunctor(ViewParent parent, int functor) {
        boolean result = false;
        if(Build.VERSION.SDK_INT < 16) {
            Log.w("ViewCompact", "Call attachFunctor below API level 16");
            return result;
        }

        // On LOLLIPOP attaching is not attempted and false is returned.
        if(VersionInfo.IS_LOLLIPOP) {
            return result;
        }

        try {
            Class<?> viewImplClz = parent.getClass();
            Method attachfunctor = viewImplClz.getMethod("attachFunctor", new Class[] {int.class});
            attachfunctor.setAccessible(true);
            // If the lookup or call fails, result keeps its initial false.
            result = (Boolean) attachfunctor.invoke(parent, functor);
        }
        catch(Exception e) {
            Log.w("ViewCompact", e);
        }

        return result;
    }

    public static void invokeFunctor(ViewParent parent, long functor) {
        if(!VersionInfo.IS_LOLLIPOP) {
            Log.w("ViewCompact", "Call invokeFunctor below API level 21");
            return;
        }

        try {
            Class<?> viewImplClz = parent.getClass();
            Method invokeFunctormethod = viewImplClz.getMethod("invokeFunctor", new Class[] {long.class, boolean.class});
            invokeFunctormethod.setAccessible(true);
            // The second argument is always passed as false.
            invokeFunctormethod.invoke(parent, functor, false);
        }
        catch(Exception e) {
            Log.w("ViewCompact", e);
        }
    }
}
