/*
 * Two bare activities that tests start to get real Android screens in the app's package.
 * NativeActivity attaches a fragment during creation. FormActivity lays out a short scrolling list
 * above three input views. Neither holds any logic; tests act on their public views and fragment.
 */
package com.norrefen.breadmobile

import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** One of the app's own Android screens (in the app's package, as tracking asks): an activity showing a fragment. */
class NativeActivity : FragmentActivity() {
    class CardFragment : Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * commitNow attaches the fragment synchronously, so it is in place when onCreate returns;
         * it has no view and is found by its tag "card".
         */
        supportFragmentManager.beginTransaction().add(CardFragment(), "card").commitNow()
    }
}

/** An app screen with a list of 50 rows on top and a form (an edit text, a switch, a checkbox) below. */
class FormActivity : FragmentActivity() {
    /**
     * Public so tests can scroll the list and type in the field; reading either before onCreate
     * throws.
     */
    lateinit var list: RecyclerView
    lateinit var field: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Fifty rows 100 px tall make 5000 px of content in a list 400 px tall, so about
                // four rows show and the list can scroll.
                override fun getItemCount() = 50
                // Rows are never rebound, so each row keeps the text it was created with.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 100; text = "row" }) {}
            }
        }
        field = EditText(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
            // The field, a switch and a checkbox follow the list in this order, each with default
            // layout params.
            listOf(field, Switch(context), CheckBox(context)).forEach(::addView)
        })
    }
}
