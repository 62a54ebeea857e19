/*
 * Holds the last fragment through a weak reference, so get returns null after clear or once the
 * fragment is garbage collected.
 */
package com.zalbetia.dxa.core.screen.stores

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class LastFragmentStore {
    private var fragmentRef: WeakReference<Fragment>? = null

    fun put(fragment: Fragment) {
        fragmentRef = WeakReference(fragment)
    }

    fun get(): Fragment? {
        return fragmentRef?.get()
    }

    fun clear() {
        fragmentRef?.clear()
        fragmentRef = null
    }
}
