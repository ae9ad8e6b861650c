package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bktranslator.enlishthai.R;

/**
 * Resolves the theme for a view from its XML attributes and default style, wrapping the context
 * only when a different theme is requested.
 */
public class a_2 {

    private static final int[] a = {
            android.R.attr.theme,
            R.attr.theme
    };
    private static final int[] b = {
            R.attr.materialThemeOverlay
    };

    /**
     * Reads the tag's own theme or overlay attribute; returns 0 when neither is set.
     */
    private static int a(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, a_2.a);
        // Attempt to read both the theme attribute and the overlay theme attribute.
        int theme = a.getResourceId(0, 0);
        int overlay = a.getResourceId(1, 0);
        // The TypedArray is recycled before returning, so only the extracted ids may be used
        // afterwards.
        a.recycle();
        // Theme attribute has priority over the overlay.
        return theme != 0 ? theme : overlay;
    }

    private static int b(
            Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // Unlike the overlay lookup, this one consults the default style attribute and resource,
        // so a theme can come from a style as well as from the tag.
        TypedArray a = context.obtainStyledAttributes(set, a_2.b, defStyleAttr, defStyleRes);
        int theme = a.getResourceId(0 /* index */, 0);
        a.recycle();
        return theme;
    }

    /**
     * Wraps the {@code context} in a new {@link ContextThemeWrapper} with the theme read from
     * the attributes, unless it already is one carrying that theme. If an overlay theme is set
     * in the {@link AttributeSet}, it is applied to the wrapped context.
     *
     * @param context      The Context that was supplied to the view constructor.
     * @param set          The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     * @return The wrapped context, or the given one if no wrapping is needed.
     */
    public static Context c(
            Context context,
            AttributeSet set,
            int defStyleAttr,
            int defStyleRes) {
        int themeId = b(context, set, defStyleAttr, defStyleRes);
        // If the context already wraps this theme, don't wrap it again.
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeId;

        // A themeId of 0 means no theme was found, and the original context is returned unchanged.
        if (themeId != 0 && !wrapped) {
            Context themedContext = new ContextThemeWrapper(context, themeId);
            // The overlay is read from the original context, not the wrapped one, so it is
            // resolved against the caller's theme.
            int overlayId = a(context, set);
            if (overlayId != 0) {
                // Forcing the overlay lets its values replace ones the wrapped theme already
                // defines.
                themedContext.getTheme().applyStyle(overlayId, true /* force */);
            }
            return themedContext;
        }
        return context;
    }
}
