/*
 * Resolves a plugin against a global access point in the shape of a Kotlin suspend function; every
 * entry point ends in resolveDefault, which returns Unit.INSTANCE without suspending.
 */
package app.sections;

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint;
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class PluginResolver {
    /**
     * Forwards its arguments unchanged, so the result is Unit.INSTANCE for any plugin or access
     * point, null included.
     */
    public static Object resolve(Plugin plugin, GlobalPluginAccessPoint globalPluginAccessPoint, Continuation continuation) {
        return resolveDefault(plugin, globalPluginAccessPoint, continuation);
    }

    public static Object resolveAlias(Plugin plugin, GlobalPluginAccessPoint globalPluginAccessPoint, Continuation continuation) {
        return resolve(plugin, globalPluginAccessPoint, continuation);
    }

    /**
     * The form Plugin.initialize calls; resolution completes at once, so no continuation is needed.
     */
    public static Object resolveAlias(Plugin plugin, GlobalPluginAccessPoint globalPluginAccessPoint) {
        return resolve(plugin, globalPluginAccessPoint, null);
    }

    /**
     * Reads none of its arguments, which is why passing a null continuation is harmless.
     */
    public static Object resolveDefault(Plugin plugin, GlobalPluginAccessPoint globalPluginAccessPoint, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
