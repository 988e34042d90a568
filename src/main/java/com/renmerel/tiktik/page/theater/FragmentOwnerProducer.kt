/*
 * Hands back the same Fragment it was built with on every call.
 */
package com.renmerel.tiktik.page.theater

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
