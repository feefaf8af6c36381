/*
 * Acts, depending on its constructor, as a factory that builds a StoreHelper from three value
 * providers, as a plugin action whose payload and id come from strings, or as a Drawable
 * transcoder. The transcoder sends bitmap drawables to one delegate and GIF drawables to another.
 * The three untyped fields are read by casting, so each method only works when they hold the types
 * it expects.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import provision.InstanceFactory

import scripting.PluginPayload
import scripting.ScriptPayload

import storage.StoreHelper

import supply.ValueProvider

import webui.Action

// What first, second and third hold depends on the constructor that was used.
class DrawableResourceFactory(
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Action, ResourceTranscoder<Drawable, Any>, InstanceFactory {

    /**
     * The plugin id is stored in both first and third, so payload and getId report the same id.
     */
    constructor(pluginId: String, data: String) : this(pluginId, data, pluginId)

    /**
     * Keeps the container, the scope and the optional parameters in this order.
     */
    constructor(koin: Koin, scope: Scope, parameters: ParametersHolder?) : this(
        koin as Any,
        scope as Any,
        parameters as Any?
    )

    /**
     * Reads the context, name and version providers in that order and passes them on as version,
     * context, name. Each field must be a ValueProvider giving the matching type, or a
     * ClassCastException is thrown.
     */
    override fun get(): Any {
        val context = (first as ValueProvider).get() as Context
        val name = (second as ValueProvider).get() as String
        val version = (third as ValueProvider).get() as Int
        return StoreHelper(version, context, name)
    }

    override fun payload(): ScriptPayload {
        return PluginPayload(first as String, second as String)
    }

    /**
     * A BitmapDrawable is unwrapped to its bitmap, wrapped with the pool in first, and transcoded
     * by the delegate in second. A GifDrawable is passed unchanged to the delegate in third. Any
     * other drawable gives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun transcode(input: Resource<Drawable>, options: Options): Resource<Any>? {
        val cloneInput = input.get()
        return when (cloneInput) {
            is BitmapDrawable -> (second as ResourceTranscoder<Bitmap, Any>).transcode(
                BitmapResource.obtain(cloneInput.bitmap, first as BitmapPool) as Resource<Bitmap>,
                options
            )

            is GifDrawable -> (third as ResourceTranscoder<Drawable, Any>).transcode(input, options)
            else -> null

        }
    }

    /**
     * For plugin instances this is the plugin id, because the secondary constructor repeats it in
     * third.
     */
    override fun getId(): String {
        return third as String
    }
}
