/*
 * Holds one static Context whose Resources and layout inflater serve every lookup, so views and
 * drawables can come from a resource set other than the caller's. setResources must run first: the
 * getters, inflate and getDrawable each check the stored context and throw IllegalStateException
 * while it is null.
 */
package com.mimeren.player;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceManager {
    private static Context sResourcesContext;
    
    public static void setResources(Context res) {
        sResourcesContext = res;
    }
    
    public static Context getResourcesContext() {
        checkInitialized();
        return sResourcesContext;
    }
    
    private static void checkInitialized() {
        if (sResourcesContext == null) {
            throw new IllegalStateException("Call WebKitResources.setResources(Resources, String) " +
                    "before using this class");
        }
    }
    
    public static Resources getRealResources() {
        checkInitialized();
        return sResourcesContext.getResources();
    }
    
    public static View inflate(Context context, int resId, ViewGroup root) {
        // attachToRoot is true only when a root is given, so a null root yields a detached view.
        return inflate(context, resId, root, root != null);
    }
    
    /**
     * The context argument goes unused; both the inflater and the layout come from the stored
     * context.
     */
    public static View inflate(Context context, int resId, ViewGroup root, 
            boolean attachToRoot) {
        checkInitialized();
        LayoutInflater inflater = (LayoutInflater)sResourcesContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // resId must name a layout in the stored context's resources, not the caller's.
        XmlResourceParser parser = getRealResources().getLayout(resId);
        return inflater.inflate(parser, root, attachToRoot);
    }
    
    public static Drawable getDrawable(int id) {
        checkInitialized();
        // Drawable ids resolve against the stored context's resources, the same source inflate
        // uses.
        return sResourcesContext.getResources().getDrawable(id);
    }
}
