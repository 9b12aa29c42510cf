/*
 * Checks under Robolectric that DataBindingUtil finds a layout's generated binding through the
 * app's root mapper, and that the app's mapper refuses a root view whose tag names another layout.
 */
package com.elvalia.photo_background_changer

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.elvalia.auto_background.databinding.DialogPickerOptionsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun theRootMapperFindsALayoutsBindingThroughTheModuleMappers() {
        val binding: DialogPickerOptionsBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_picker_options, null, false)
        // The binding's field must hold the same view object that findViewById returns from the
        // inflated root.
        assertSame(binding.root.findViewById(R.id.buttonSegmentEditor), binding.buttonSegmentEditor)
        assertEquals("Edit the blur", binding.buttonDistanceEditor.text.toString())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aLayoutWithAnotherTagIsRefused() {
        val view = inflater.inflate(R.layout.dialog_picker_options, null, false)
        // The changed tag no longer matches this layout, so the mapper throws
        // IllegalArgumentException.
        view.tag = "layout/dialog_picker_options_1"
        DataBinderMapperImpl().getDataBinder(null, view, R.layout.dialog_picker_options)
    }
}
