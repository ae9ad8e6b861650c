/*
 * Robolectric tests that call a_2.c with an attribute set built in code and check the context it
 * gives back. The first test checks the theme resource, isLightTheme and that passing the result
 * back in returns the same object. The second expects the original context back when only a theme
 * attribute is set.
 */
package com.google.android.material.theme.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bktranslator.enlishthai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapsInMaterialThemeOverlayWithThemeOnTop() {
        // Runs once with the app's own theme attribute and once with the platform's android:theme,
        // so both spellings are checked.
        for (int overlayAttr : new int[]{R.attr.theme, android.R.attr.theme}) {
            AttributeSet set = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.materialThemeOverlay, "@style/Theme.AppCompat.Light")
                    .addAttribute(overlayAttr, "@style/ThemeOverlay.AppCompat.Dark")
                    .build();
            Context wrapped = a_2.c(context, set, 0, 0);
            assertEquals(R.style.Theme_AppCompat_Light, ((ContextThemeWrapper) wrapped).getThemeResId());
            // The expected false shows the dark overlay sitting on top of the light base theme.
            assertEquals(false, isLightTheme(wrapped));
            assertSame(wrapped, a_2.c(wrapped, set, 0, 0));
        }
    }

    @Test
    public void keepsContextWithoutTheme() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.theme, "@style/ThemeOverlay.AppCompat.Dark")
                .build();
        assertSame(context, a_2.c(context, set, 0, 0));
    }
}
