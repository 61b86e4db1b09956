package com.telsaria.barcode

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.MainFragment
import com.telsaria.barcode.utils.PreferenceHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs what the main thread has due, letting the given time pass first. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Launches the app as Android does and lets the splash pass. */
fun launch(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle(3000)
    return activity
}

/** Launches the app after its intro was seen once, so it opens on the main screen. */
fun launchMain(): MainActivity {
    PreferenceHandler.writeBoolean(RuntimeEnvironment.getApplication(), "FIRSTTIME", false)
    return launch()
}

fun MainActivity.mainFragment() = supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

/** Shows page `page` of the main screen and returns its fragment. */
fun MainActivity.showPage(page: Int): Fragment {
    mainFragment().pager!!.currentItem = page
    idle()
    return mainFragment().mFragmentList[page]
}

/** Waits, for up to five seconds, for work on other threads to give a value. */
fun <T : Any> waitFor(value: () -> T?): T {
    repeat(500) {
        idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Types the text into the input dialog on top and taps OK. */
fun answerInput(text: String) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    findEditText(dialog.window!!.decorView)!!.setText(text)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

private fun findEditText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findEditText(group.getChildAt(it)) } }

/** Binds row `position` of the list into a new holder and returns its view. */
fun rowView(recycler: RecyclerView, position: Int): View {
    @Suppress("UNCHECKED_CAST")
    val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

/** Clicks row `position` of the list (or its view `id`). */
fun clickRow(recycler: RecyclerView, position: Int, id: Int? = null) {
    rowView(recycler, position).let { if (id == null) it else it.findViewById(id) }.performClick()
    idle()
}

/** The code dialog on top of the screen. */
fun MainActivity.codeDialog() = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()

/** Taps the dialog's row `rowId` and answers its input dialog with the text. */
fun DialogFragment.enter(rowId: Int, text: String) {
    view!!.findViewById<View>(rowId).performClick()
    idle()
    answerInput(text)
}
