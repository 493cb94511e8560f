/*
 * Uses Robolectric to check that every generated R entry maps back to its own resource type and
 * name. It also checks that all layouts and menus inflate and together hold every declared id, and
 * that a theme, the animators and the drawables load. The entries helper turns an R nested class
 * into a name-to-value map. The layout and menu tests gather ids into a set, which assertIdsFound
 * checks against one side of the "_mi" name split.
 */
package valbetra.valbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorInflater;
import android.app.Application;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads each public static field as an int, keyed by field name; LinkedHashMap keeps the order
     * that reflection returned.
     */
    private static Map<String, Integer> entries(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> entries = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            entries.put(field.getName(), field.getInt(null));
        }
        return entries;
    }

    /**
     * Walks the view tree depth first; views without an id add View.NO_ID, which no R.id value
     * equals.
     */
    private static void collectIds(View view, Set<Integer> ids) {
        ids.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), ids);
            }
        }
    }

    private static void assertIdsFound(Set<Integer> found, boolean menuItems) throws IllegalAccessException {
        for (Map.Entry<String, Integer> id : entries(R.id.class).entrySet()) {
            // Comparing the prefix test with menuItems picks one half: false checks names such as
            // "_editServer" and skips "_mi" names, true checks only "_mi" names. The failure
            // message is the id name.
            if (id.getKey().startsWith("_mi") == menuItems) {
                assertTrue(id.getKey(), found.contains(id.getValue()));
            }
        }
    }

    @Test
    public void everyEntryOfRResolvesToItsTypeAndName() throws Exception {
        Resources resources = app.getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Map.Entry<String, Integer> entry : entries(type).entrySet()) {
                // The nested class's simple name, such as layout, must equal the type name
                // Resources reports.
                assertEquals(type.getSimpleName(), resources.getResourceTypeName(entry.getValue()));
                assertEquals(entry.getKey(), resources.getResourceEntryName(entry.getValue()));
            }
        }
    }

    @Test
    public void everyLayoutInflatesAndHoldsEveryViewId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        Set<Integer> found = new HashSet<>();
        for (int layout : entries(R.layout.class).values()) {
            // The set is a union across layouts, so each id needs to appear in only one of them.
            collectIds(inflater.inflate(layout, null), found);
        }
        assertIdsFound(found, false);
        EditText server = inflater.inflate(R.layout.activitylogin, null).findViewById(R.id._editServer);
        assertEquals(app.getString(R.string.cueServer), server.getHint().toString());
    }

    @Test
    public void everyMenuInflatesAndHoldsEveryMenuItem() throws Exception {
        Set<Integer> found = new HashSet<>();
        for (int menuId : entries(R.menu.class).values()) {
            // A fresh PopupMenu per resource supplies an empty Menu and a MenuInflater, so items
            // from different resources never mix.
            PopupMenu popup = new PopupMenu(app, new View(app));
            Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(menuId, menu);
            assertTrue(menu.size() > 0);
            for (int i = 0; i < menu.size(); i++) {
                found.add(menu.getItem(i).getItemId());
            }
        }
        assertIdsFound(found, true);
    }

    @Test
    public void themeAnimatorsAndDrawablesLoad() throws Exception {
        // Expects the first style's colorPrimary to resolve, following references, to the first
        // color.
        int style = entries(R.style.class).values().iterator().next();
        int color = entries(R.color.class).values().iterator().next();
        TypedValue primary = new TypedValue();
        new ContextThemeWrapper(app, style).getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        assertEquals(color, primary.resourceId);
        for (int animator : entries(R.animator.class).values()) {
            // getDuration is in milliseconds, so every animator must last 300 ms.
            assertEquals(300, AnimatorInflater.loadAnimator(app, animator).getDuration());
        }
        for (int drawable : entries(R.drawable.class).values()) {
            assertNotNull(app.getDrawable(drawable));
        }
    }
}
