/*
 * Reads the region tree from the asset once, at construction, and shows it as three single-choice
 * lists side by side. A click in one column stores that region, resets every level below it to
 * null and refills the lower columns. So the selected city always belongs to the selected
 * province, and the area to the city. The confirm button only reads this stored selection.
 */
package com.teldatro.inspection.utils.addressPicker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import org.json.JSONArray

/**
 * Picks a province, a city of it and an area of that city (the shipping address), from the
 * region list in assets/address.json. "确定" hands the names chosen so far and the city's code to
 * the listener; an unfinished choice hands empty names.
 */
class AddressPickerView(context: Context) : LinearLayout(context) {

    /**
     * One node of the tree: provinces hold cities as children, cities hold areas, and areas hold
     * none.
     */
    private class Region(val name: String, val code: String, val children: List<Region>)

    /**
     * An asset that cannot be opened or read yields an empty list, which leaves all three columns
     * empty.
     */
    private val provinces: List<Region> = readRegions(context)
    private var province: Region? = null
    private var city: Region? = null
    private var area: Region? = null

    private val provinceList = ListView(context)
    private val cityList = ListView(context)
    private val areaList = ListView(context)
    private var listener: ((province: String?, city: String?, area: String?, cityCode: String?) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val sure = TextView(context).apply {
            text = "确定"
            gravity = Gravity.CENTER
            setPadding(32, 24, 32, 24)
            setOnClickListener {
                // Null levels become empty strings, so the listener never gets null here; after
                // picking only a province the call is (name, "", "", "").
                listener?.invoke(province?.name ?: "", city?.name ?: "", area?.name ?: "", city?.code ?: "")
            }
        }
        addView(LinearLayout(context).apply {
            gravity = Gravity.END
            addView(sure)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val columns = LinearLayout(context)
        // Width 0 with weight 1 gives the three columns equal shares of the row.
        for (list in listOf(provinceList, cityList, areaList)) {
            list.choiceMode = ListView.CHOICE_MODE_SINGLE
            columns.addView(list, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // Height 0 with weight 1 lets the columns fill the space below the button row.
        addView(columns, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        show(provinceList, provinces)
        provinceList.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            province = provinces[position]
            city = null
            area = null
            // province was set just above, so the !! holds; the area column empties because no
            // city is chosen yet.
            show(cityList, province!!.children)
            show(areaList, emptyList())
        }
        cityList.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            city = province?.children?.getOrNull(position)
            area = null
            show(areaList, city?.children ?: emptyList())
        }
        areaList.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            area = city?.children?.getOrNull(position)
        }
    }

    /** Called on "确定" with the province, city and area names and the city's code. */
    fun setOnAddressPickerSure(listener: (province: String?, city: String?, area: String?, cityCode: String?) -> Unit) {
        this.listener = listener
    }

    private fun show(list: ListView, regions: List<Region>) {
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, regions.map { it.name })
    }

    private companion object {
        fun readRegions(context: Context): List<Region> {
            val text = try {
                context.assets.open("address.json").bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                return emptyList()
            }
            return parse(JSONArray(text), listOf("city", "area"))
        }

        /**
         * Each level takes the first key of childKeys and passes on the rest: provinces read
         * "city", cities read "area", and areas get an empty key list, so their children are
         * empty.
         */
        fun parse(array: JSONArray, childKeys: List<String>): List<Region> = (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            val children = childKeys.firstOrNull()?.let { key ->
                item.optJSONArray(key)?.let { parse(it, childKeys.drop(1)) }
            } ?: emptyList()
            // optString gives an empty string when name or code is absent.
            Region(item.optString("name"), item.optString("code"), children)
        }
    }
}
