/*
 * Renders a list of DetailX features as editable form rows and writes each edit straight back into
 * the feature objects the caller passed in, so reading that list afterwards gives the entered
 * values. Each row layout holds three sections, and value_type picks which one is shown: "1" a
 * text box, "2" a spinner of options, "3" a two-button radio group. For types 2 and 3 the stored
 * value is an option id, not the option's title. RecyclerView reuses rows, so types 1 and 3 detach
 * the listener left by the previous feature before filling the views, and type 2 replaces its
 * spinner listener.
 */
package com.zalsabex.user.gccAuto.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.DetailX
import com.zalsabex.user.gccAuto.apiServices.modelClass.OptionXX

/**
 * Keeps the list it is given rather than a copy, and the rows change its DetailX items in place
 * through feature.value.
 */
class InsertHeaderFeatureRVAdapter(private val features: List<DetailX>) :
    RecyclerView.Adapter<InsertHeaderFeatureRVAdapter.ViewHolder>() {



    // Gets the number of features in the list
    override fun getItemCount(): Int {
        return features.size
    }

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.insert_feature_layout_list, parent, false)
        return ViewHolder(inflatedView)
    }

    // Binds each feature in the list to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(features[position])
    }

    // Holds the item view and binds a feature to it
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The text box's watcher from the last bind, taken off before a reused row is bound again
        private var watcher: TextWatcher? = null

        /**
         * Fills one reused row for one feature and hooks up listeners that write into
         * feature.value.
         */
        fun bindItems(feature: DetailX) {
            if (!feature.equals(null)) {


                // Any value_type other than "1", "2" or "3" changes no view, so a reused row keeps
                // the sections, text and listeners from its previous bind.
                when (feature.value_type) {
                    "1" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.type1).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.type2).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.type3).visibility = View.GONE

                        itemView.findViewById<MaterialTextView>(R.id.textbox_title).text = feature.title
                        // The old watcher comes off before setText so the new text is not written
                        // into the previous feature. The new watcher is added only after setText,
                        // so filling the box does not itself rewrite feature.value.
                        itemView.findViewById<TextInputEditText>(R.id.textbox_value).removeTextChangedListener(watcher)
                        itemView.findViewById<TextInputEditText>(R.id.textbox_value).setText(feature.value)
                        itemView.findViewById<TextInputEditText>(R.id.textbox_value).addTextChangedListener(object: TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }

                            override fun afterTextChanged(s: Editable?) {
                                // The text is trimmed before it is stored. For example, "  12 " is
                                // stored as "12", and a box holding only spaces stores "  "
                                // trimmed to "", the same as an empty box.
                                if(itemView.findViewById<TextInputEditText>(R.id.textbox_value).text!!.isNotEmpty()){
                                    feature.value = itemView.findViewById<TextInputEditText>(R.id.textbox_value).text.toString().trim()
                                }
                                else{
                                    feature.value = ""
                                }
                            }
                        }.also { watcher = it })
                    }
                    "2" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.type1).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.type2).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.type3).visibility = View.GONE

                        itemView.findViewById<TextView>(R.id.spinner_title).text = feature.title

                        // Labels are added in option order, so spinner position i always maps to
                        // feature.option[i].
                        val list: MutableList<String> = ArrayList<String>()
                        for (index in feature.option.indices) {
                            list.add(feature.option[index].title)
                        }
                        // The same system layout is used for the closed spinner and for its
                        // dropdown rows.
                        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(itemView.context, android.R.layout.simple_spinner_dropdown_item, list)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        itemView.findViewById<Spinner>(R.id.spinner).setAdapter(adapter)
                        // Setting this listener replaces the one from the previous bind, so only
                        // the current feature receives selections.
                        itemView.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                            override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // The spinner's own selectedItemPosition is used to index option,
                                // so the stored value is the id of the shown option.
                                feature.value = feature.option[itemView.findViewById<Spinner>(R.id.spinner).selectedItemPosition].id
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {

                            }
                        }

                        //to set previous value while editing
                        for(j in 1 until feature.option.size){
                            // Only positions from 1 up are compared. A value matching option 0
                            // gets no setSelection call and is left to whatever position the
                            // spinner holds after setAdapter.
                            if(feature.value == feature.option[j].id){
                                // The loop does not stop at a match, so if several options share
                                // the id, the last one is selected.
                                itemView.findViewById<Spinner>(R.id.spinner).setSelection(j)
                            }
                        }
                    }
                    "3" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.type1).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.type2).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.type3).visibility = View.VISIBLE

                        itemView.findViewById<TextView>(R.id.radio_button_title).text = feature.title
                        // Type 3 expects at least two options. option[0] labels the yes button and
                        // option[1] labels the no button, and fewer options throws
                        // IndexOutOfBoundsException.
                        itemView.findViewById<RadioButton>(R.id.yes).text = feature.option[0].title
                        itemView.findViewById<RadioButton>(R.id.no).text = feature.option[1].title

                        // The last bind's listener is taken off first, and a value matching neither
                        // option id clears both buttons.
                        itemView.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(null)
                        if(feature.value == feature.option[0].id){
                            itemView.findViewById<RadioButton>(R.id.yes).isChecked = true
                        }
                        else if(feature.value == feature.option[1].id){
                            itemView.findViewById<RadioButton>(R.id.no).isChecked = true
                        }
                        else{
                            itemView.findViewById<RadioGroup>(R.id.radioGroup).clearCheck()
                        }

                        // When neither button is checked, feature.value keeps whatever it held,
                        // even a value that matches no option.
                        if(itemView.findViewById<RadioButton>(R.id.yes).isChecked){
                            feature.value = feature.option[0].id
                        }
                        else if(itemView.findViewById<RadioButton>(R.id.no).isChecked){
                            feature.value = feature.option[1].id
                        }

                        // The handler ignores checkedId and reads the two buttons, so a clearCheck
                        // stores nothing.
                        itemView.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
                            if(itemView.findViewById<RadioButton>(R.id.yes).isChecked){
                                feature.value = feature.option[0].id
                            }
                            else if(itemView.findViewById<RadioButton>(R.id.no).isChecked){
                                feature.value = feature.option[1].id
                            }
                        }

                    }
                }
            }



        }
    }
}
