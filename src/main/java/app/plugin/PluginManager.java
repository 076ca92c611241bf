/*
 * Loads plugin classes by name through reflection, keeps them in registration order, and fans
 * lifecycle and activity-result calls out to them. initPlugins fills the list from the extra then
 * the core name arrays; each dispatch walks that list in order, and dispatchActivityResult stops
 * at the first plugin that claims the result.
 */
package app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PluginManager {

    /**
     * plugins and pluginNames grow together in registerPlugin, so index i of each refers to the
     * same plugin.
     */
    private ArrayList<Plugin> plugins = null;
    private ArrayList<String> pluginNames = null;

    public PluginManager() {
        plugins = new ArrayList<Plugin>();
        pluginNames = new ArrayList<String>();
    }

    private void verifyNames() {
        for (int i = 0; i < pluginNames.size(); i++) {
        }
    }

    private void loadPlugins(Activity activity, ViewGroup viewGroup, String[] pluginClasses) {
        for (int i = 0; i < pluginClasses.length; i++) {
            String pluginPath = pluginClasses[i];

            Class clazz = null;

            try {
                clazz = Class.forName(pluginPath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // When Class.forName fails, the system class loader gets a second try; failing both
            // skips this name.
            if (clazz == null) {
                try {
                    ClassLoader loader = ClassLoader.getSystemClassLoader();
                    clazz = loader.loadClass(pluginPath);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            Object object = null;

            try {
                // newInstance needs an accessible no-argument constructor; any exception from it
                // or the constructor skips this name.
                object = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            // Registration happens before onPluginStart, so a plugin is already in the dispatch
            // list while it starts.
            if (object instanceof Plugin) {
                Plugin plugin = (Plugin) object;
                registerPlugin(plugin);
                plugin.onPluginStart(activity, viewGroup);
            }
        }
    }

    public void initPlugins(Activity activity, ViewGroup viewGroup) {
        // Load extra plugins first, then core plugins.
        loadPlugins(activity, viewGroup, ExtraPlugins.extraPluginClasses);
        loadPlugins(activity, viewGroup, CorePlugins.corePluginClasses);

        verifyNames();
    }

    public void registerPlugin(Plugin plugin) {
        // Duplicates are found by runtime class name: a later instance of the same class is
        // ignored and the first keeps its position.
        String name = plugin.getClass().getName();

        if (!pluginNames.contains(name)) {
            plugins.add(plugin);
            pluginNames.add(name);
        }
    }

    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // If an extra and a core plugin both return true for the same request code, only the extra
        // one, registered earlier, sees it.
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);

            if (plugin.onActivityResult(requestCode, resultCode, data))
                return true;
        }

        return false;
    }

    public void dispatchPostNativePause() {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            plugin.onPostNativePause();
        }
    }

    public void dispatchPostNativeResume() {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            plugin.onPostNativeResume();
        }
    }

    public void dispatchPreNativePause() {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            plugin.onPreNativePause();
        }
    }

    public void dispatchPreNativeResume() {
        for (int i = 0; i < plugins.size(); i++) {
            Plugin plugin = plugins.get(i);
            plugin.onPreNativeResume();
        }
    }
}
