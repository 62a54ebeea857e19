package com.norrefen.breadmobile

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** One of the app's own Android screens (in the app's package, as tracking asks): an activity showing a fragment. */
class NativeActivity : FragmentActivity() {
    class CardFragment : Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(CardFragment(), "card").commitNow()
    }
}
