/*
 * Feeds a spinner-style list of OptionXX entries, each row showing its title. When the entry's
 * extra value starts with '#', the row also gets a round colour swatch. Rows reuse views through
 * an ItemHolder kept in the view's tag, so inflation and view lookups happen once per row view
 * rather than on every call.
 */
package com.zalsabex.user.gccAuto.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.OptionXX

class CustomDropDownAdapter(val context: Context, var dataSource: List<OptionXX>) : BaseAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ItemHolder
        val view: View

        // With no recycled view, a row is inflated and its holder cached in the tag; a recycled
        // view gets its holder back from that tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.colour_view, parent, false)
            holder = ItemHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ItemHolder
        }
        holder.label.text = dataSource[position].title
        // An extra of a single space, or an empty one, leaves the row as text only.
        if (dataSource[position].extra == " " || dataSource[position].extra.isNullOrEmpty() || dataSource[position].extra.equals(null))
            return view
        else if (dataSource[position].extra[0].toString().equals("#")) {
            // Colour options carry a hex value, shown as a small swatch
            holder.img.setImageDrawable(drawCircleShape(try { Color.parseColor(dataSource[position].extra) } catch (e: IllegalArgumentException) { Color.TRANSPARENT }))
        }




        // Rows whose extra starts with any character other than '#' reach here without a swatch
        // being set by this call.
        return view
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // Positions serve as ids, so an id matches an entry only while dataSource keeps its order.
        return position.toLong()
    }

    override fun getCount(): Int {
        return dataSource.size
    }

private class ItemHolder(row: View) {

         val label: TextView = row.findViewById<TextView>(R.id.name)
         val img: ImageView = row.findViewById<ImageView>(R.id.img)
    }

    /**
     * Builds a filled oval of 26 by 26 pixels in the given colour, which is transparent when the
     * hex value failed to parse.
     */
    private fun drawCircleShape(colorInt: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        gradientDrawable.setColor(colorInt)
        gradientDrawable.setSize(26, 26)
        return gradientDrawable
    }

}
