/*
 * Gives a fragment a lazily inflated binding as a delegated property. The first read inflates the
 * layout with no parent and caches it. An observer on the view lifecycle owner drops the cache
 * when the view goes away, so the next view gets a fresh binding.
 */
package com.elvalia.common.ui.binding

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding of the fragment's layout [layoutId], inflated with the fragment's layout inflater on
 * first access (in onCreateView) and let go when the fragment's view is destroyed.
 */
fun <T : ViewDataBinding> Fragment.inflate(@LayoutRes layoutId: Int): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            binding?.let { return it }
            val created: T = DataBindingUtil.inflate(thisRef.layoutInflater, layoutId, null, false)
            binding = created
            // observeForever has no lifecycle of its own. The observer removes itself once the
            // owner turns null after having been set.
            thisRef.viewLifecycleOwnerLiveData.observeForever(object : Observer<LifecycleOwner?> {
                // Ignores the null that is delivered at once when the binding is first read in
                // onCreateView, before the view exists.
                private var viewCreated = false

                override fun onChanged(value: LifecycleOwner?) {
                    if (value != null) {
                        viewCreated = true
                    } else if (viewCreated) {
                        binding = null
                        thisRef.viewLifecycleOwnerLiveData.removeObserver(this)
                    }
                }
            })
            return created
        }
    }
