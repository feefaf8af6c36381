/*
 * Holds several unrelated objects in one class, with the constructor deciding what first and
 * second contain and so which methods can be called without a failed cast. A row-range instance
 * keeps an array with one slot per row; cellNear and toString read that array, and indexOf maps a
 * row number to its slot. A variant-5 instance keeps two parallel lists that populate fills,
 * through add, with numeric ranges and country labels. Other instances wrap a script for payload,
 * an observer to remove in onEvent, or a bitmap pool and encoder used by encode. Any other integer
 * variant gets an AtomicReference and an ArrayMap, which cache fills under a lock.
 */
package app.core

import ai.meldavex.mobile.framework.js.injections.emptyResultHandler

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.view.SurfaceHolder

import androidx.collection.ArrayMap

import barcode.Cell
import barcode.RowRange

import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.util.MultiClassKey

import events.Event
import events.EventCallback
import events.Observer

import java.io.File
import java.util.Formatter
import java.util.concurrent.atomic.AtomicReference

import registry.DialogOwner
import registry.ObserverRegistry

import scripting.InlineScriptPayload
import scripting.ScriptPayload

import webui.Action

// What first and second hold depends on variant, which is chosen by the constructor.
@Suppress("UNCHECKED_CAST")
open class CountryCodeTable : Action, ResourceEncoder<BitmapDrawable>, EventCallback {
    val variant: Int
    var first: Any? = null
    var second: Any? = null

    /**
     * Any variant other than 5 gets an AtomicReference in first and an ArrayMap in second, which
     * is the layout cache expects. Variant 5 gets the two empty lists that add and populate append
     * to.
     */
    constructor(variant: Int) {
        this.variant = variant
        if (variant != 5) {
            first = AtomicReference<Any?>()
            second = ArrayMap<Any?, Any?>()
        } else {
            first = ArrayList<IntArray>()
            second = ArrayList<String>()
        }
    }

    /**
     * Throws IllegalArgumentException on null before anything is stored. The texture goes in
     * second and first stays null, so code reading this instance must check which slot is filled.
     */
    constructor(surfaceTexture: SurfaceTexture?) {
        variant = 8
        if (surfaceTexture == null) {
            throw IllegalArgumentException("surfaceTexture may not be null")
        }
        second = surfaceTexture
    }

    /**
     * Same rule as the texture constructor, but the holder is kept in first and second stays null.
     */
    constructor(surfaceHolder: SurfaceHolder?) {
        variant = 8
        if (surfaceHolder == null) {
            throw IllegalArgumentException("surfaceHolder may not be null")
        }
        first = surfaceHolder
    }

    /**
     * Stores both values without checking them. For encode and getEncodeStrategy, first must be a
     * BitmapPool and second a ResourceEncoder of Bitmap, or the casts fail.
     */
    constructor(first: Any?, variant: Int, second: Any?) {
        this.variant = variant
        this.first = first
        this.second = second
    }

    /**
     * first holds the script that payload returns. second is set to a String so that the cast in
     * getId succeeds.
     */
    constructor(script: String) {
        variant = 0
        first = script
        second = ""
    }

    /**
     * The range is copied, so later changes to the caller's range do not move indexOf. The array
     * has one slot per row, both ends included: minRow 10 and maxRow 14 give 5 slots, all null
     * until filled.
     */
    constructor(range: RowRange) {
        variant = 6
        first = RowRange(range)
        second = arrayOfNulls<Cell>(range.maxRow - range.minRow + 1)
    }

    /**
     * onEvent casts second to the registry and first to the observer, so both must be given in
     * this order.
     */
    constructor(registry: ObserverRegistry?, observer: Observer?) {
        variant = 3
        second = registry
        first = observer
    }

    constructor(owner: DialogOwner?, dialog: AlertDialog?) {
        variant = 4
        second = owner
        first = dialog
    }

    /**
     * Removes the stored observer from the registry's observer collection, so it gets no further
     * events from that registry.
     */
    override fun onEvent(event: Event) {
        (second as ObserverRegistry).observers.remove(first as Observer)
    }

    // Returns the cell for the row, or the closest filled one within four rows.
    fun cellNear(row: Int): Cell? {
        // The row must lie between minRow and maxRow. Otherwise indexOf gives a slot outside the
        // array, and the first read throws before any search.
        val cells = second
        val cell = (cells as Array<Cell?>)[indexOf(row)]
        if (cell != null) {
            return cell
        }
        // For each distance from 1 to 4, the slot below is checked before the slot above, so the
        // lower one wins a tie. Example: slot 5 is empty and slots 3 and 7 are filled. Distance 1
        // finds nothing, and distance 2 returns slot 3. Slots more than four away are never
        // reached, so null is returned.
        for (distance in 1 until 5) {
            val below = indexOf(row) - distance
            if (below >= 0) {
                val nearby = cells[below]
                if (nearby != null) {
                    return nearby
                }
            }
            val above = indexOf(row) + distance
            if (above < cells.size) {
                val nearby = cells[above]
                if (nearby != null) {
                    return nearby
                }
            }
        }
        return null
    }

    /**
     * Gives a zero-based slot for the cells array. With minRow 10, row 12 maps to slot 2.
     */
    fun indexOf(row: Int): Int {
        return row - (first as RowRange).minRow
    }

    /**
     * Takes the bitmap out of the drawable and wraps it with the pool held in first. The writing
     * is then handed to the bitmap encoder held in second.
     */
    override fun encode(data: Resource<BitmapDrawable>, file: File, options: Options): Boolean {
        return (second as ResourceEncoder<Bitmap>).encode(
            BitmapResource(data.get().bitmap, first as BitmapPool),
            file,
            options
        )
    }

    override fun toString(): String {
        when (variant) {
            6 -> {
                // The counter printed on each line is the slot index from 0, not the row number;
                // the real row is the slot plus minRow. An empty slot prints the index with blank
                // columns, and a filled slot prints the cell's row and value. use closes the
                // Formatter after its text is taken.
                Formatter().use { formatter ->
                    var row = 0
                    for (cell in second as Array<Cell?>) {
                        if (cell == null) {
                            formatter.format("%3d:    |   %n", row)
                            row++
                        } else {
                            formatter.format("%3d: %3d|%3d%n", row, cell.row, cell.value)
                            row++
                        }
                    }
                    return formatter.toString()
                }
            }

            else -> return super.toString()
        }
    }

    /**
     * Requires first to be a String, as set by the script constructor. The result is discarded
     * through emptyResultHandler.
     */
    override fun payload(): ScriptPayload {
        return InlineScriptPayload(first as String, emptyResultHandler)
    }

    /**
     * The two lists stay parallel: entry i of first is the range whose label is entry i of second.
     * Each array has either one value or an inclusive start and end.
     */
    fun add(range: IntArray, country: String) {
        (first as MutableList<IntArray>).add(range)
        (second as MutableList<String>).add(country)
    }

    /**
     * Delegates to the same encoder that encode uses, so both methods follow the encoder held in
     * second.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return (second as ResourceEncoder<Bitmap>).getEncodeStrategy(options)
    }

    /**
     * The non-empty check makes repeated calls add nothing, and the lock keeps two threads from
     * both seeing an empty list and filling it twice. Entries go in ascending order of their first
     * value. Some labels, such as JP, PE and AZ, appear under more than one range.
     */
    @Synchronized
    fun populate() {
        if ((first as List<*>).isNotEmpty()) {
            return
        }
        add(intArrayOf(0, 19), "US/CA")
        add(intArrayOf(30, 39), "US")
        add(intArrayOf(60, 139), "US/CA")
        add(intArrayOf(300, 379), "FR")
        add(intArrayOf(380), "BG")
        add(intArrayOf(383), "SI")
        add(intArrayOf(385), "HR")
        add(intArrayOf(387), "BA")
        add(intArrayOf(400, 440), "DE")
        add(intArrayOf(450, 459), "JP")
        add(intArrayOf(460, 469), "RU")
        add(intArrayOf(471), "TW")
        add(intArrayOf(474), "EE")
        add(intArrayOf(475), "LV")
        add(intArrayOf(476), "AZ")
        add(intArrayOf(477), "LT")
        add(intArrayOf(478), "UZ")
        add(intArrayOf(479), "LK")
        add(intArrayOf(480), "PH")
        add(intArrayOf(481), "BY")
        add(intArrayOf(482), "UA")
        add(intArrayOf(484), "MD")
        add(intArrayOf(485), "AM")
        add(intArrayOf(486), "GE")
        add(intArrayOf(487), "KZ")
        add(intArrayOf(489), "HK")
        add(intArrayOf(490, 499), "JP")
        add(intArrayOf(500, 509), "GB")
        add(intArrayOf(520), "GR")
        add(intArrayOf(528), "LB")
        add(intArrayOf(529), "CY")
        add(intArrayOf(531), "MK")
        add(intArrayOf(535), "MT")
        add(intArrayOf(539), "IE")
        add(intArrayOf(540, 549), "BE/LU")
        add(intArrayOf(560), "PT")
        add(intArrayOf(569), "IS")
        add(intArrayOf(570, 579), "DK")
        add(intArrayOf(590), "PL")
        add(intArrayOf(594), "RO")
        add(intArrayOf(599), "HU")
        add(intArrayOf(600, 601), "ZA")
        add(intArrayOf(603), "GH")
        add(intArrayOf(608), "BH")
        add(intArrayOf(609), "MU")
        add(intArrayOf(611), "MA")
        add(intArrayOf(613), "DZ")
        add(intArrayOf(616), "KE")
        add(intArrayOf(618), "CI")
        add(intArrayOf(619), "TN")
        add(intArrayOf(621), "SY")
        add(intArrayOf(622), "EG")
        add(intArrayOf(624), "LY")
        add(intArrayOf(625), "JO")
        add(intArrayOf(626), "IR")
        add(intArrayOf(627), "KW")
        add(intArrayOf(628), "SA")
        add(intArrayOf(629), "AE")
        add(intArrayOf(640, 649), "FI")
        add(intArrayOf(690, 695), "CN")
        add(intArrayOf(700, 709), "NO")
        add(intArrayOf(729), "IL")
        add(intArrayOf(730, 739), "SE")
        add(intArrayOf(740), "GT")
        add(intArrayOf(741), "SV")
        add(intArrayOf(742), "HN")
        add(intArrayOf(743), "NI")
        add(intArrayOf(744), "CR")
        add(intArrayOf(745), "PA")
        add(intArrayOf(746), "DO")
        add(intArrayOf(750), "MX")
        add(intArrayOf(754, 755), "CA")
        add(intArrayOf(759), "VE")
        add(intArrayOf(760, 769), "CH")
        add(intArrayOf(770), "CO")
        add(intArrayOf(773), "UY")
        add(intArrayOf(775), "PE")
        add(intArrayOf(777), "BO")
        add(intArrayOf(779), "AR")
        add(intArrayOf(780), "CL")
        add(intArrayOf(784), "PY")
        add(intArrayOf(785), "PE")
        add(intArrayOf(786), "EC")
        add(intArrayOf(789, 790), "BR")
        add(intArrayOf(800, 839), "IT")
        add(intArrayOf(840, 849), "ES")
        add(intArrayOf(850), "CU")
        add(intArrayOf(858), "SK")
        add(intArrayOf(859), "CZ")
        add(intArrayOf(860), "YU")
        add(intArrayOf(865), "MN")
        add(intArrayOf(867), "KP")
        add(intArrayOf(868, 869), "TR")
        add(intArrayOf(870, 879), "NL")
        add(intArrayOf(880), "KR")
        add(intArrayOf(885), "TH")
        add(intArrayOf(888), "SG")
        add(intArrayOf(890), "IN")
        add(intArrayOf(893), "VN")
        add(intArrayOf(896), "PK")
        add(intArrayOf(899), "ID")
        add(intArrayOf(900, 919), "AT")
        add(intArrayOf(930, 939), "AU")
        add(intArrayOf(940, 949), "AZ")
        add(intArrayOf(955), "MY")
        add(intArrayOf(958), "MO")
    }

    /**
     * The three classes together form the key, and the third may be null. A second put with equal
     * classes replaces the earlier list, and a null list can be stored. The lock is the map
     * itself, so other code locking on the same map is excluded while the put runs.
     */
    fun cache(firstClass: Class<*>, secondClass: Class<*>, thirdClass: Class<*>?, list: List<*>?) {
        synchronized(second as ArrayMap<MultiClassKey, List<*>?>) {
            (second as ArrayMap<MultiClassKey, List<*>?>).put(MultiClassKey(firstClass, secondClass, thirdClass), list)
        }
    }

    /**
     * Casts second to String, so it only works for instances whose second slot holds a string,
     * such as those made by the script constructor.
     */
    override fun getId(): String {
        return second as String
    }
}
