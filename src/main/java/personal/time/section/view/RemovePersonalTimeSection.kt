/*
 * Renders a section row whose delete button shows the title from the shared PersonalTimeModel. The
 * model and the store are resolved through ServiceLocator when the section is constructed. The
 * section also acts as a FragmentListener whose lifecycle callbacks mostly do nothing: onDestroy
 * disposes the held subscriptions and onDetach unregisters the listener.
 */
package personal.time.section.view

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import shared.core.inject.locator.ServiceLocator
import com.app.personaltime.R
import personal.time.section.PersonalTimeDependencies
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.screen.section.Section
import com.selbero.azimov.ui.FragmentContainer
import com.selbero.azimov.ui.FragmentListener
import com.selbero.azimov.ui.FragmentUtils
import io.reactivex.disposables.CompositeDisposable

class RemovePersonalTimeSection(
    sectionInfo: Cursor,
    view: FragmentContainer,
    dataObject: DataObject
) : Section(sectionInfo, view, dataObject), FragmentListener {

    /**
     * Looked up during construction, so PersonalTimeDependencies must already be registered with
     * ServiceLocator before this section is created.
     */
    private val dependencies: PersonalTimeDependencies =
        ServiceLocator.getInstance().get(PersonalTimeDependencies::class.java)
    private val model = dependencies.model
    private val store = dependencies.component.store

    private val disposables = CompositeDisposable()

    override fun createView(group: ViewGroup): View {
        val row = LayoutInflater.from(getContext())
            .inflate(
                R.layout.section_delete_personal_time,
                group,
                false
            )
        // The cast assumes the layout's delete view is a Button; a view of any other type throws
        // ClassCastException.
        val button = row.findViewById<View>(R.id.delete_personal_time_button) as Button

        val removeTitle = model.getTitle()

        button.apply {
            text = removeTitle
        }

        return row
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added to it later at once, so it cannot
        // be reused after this call.
        disposables.dispose()
    }

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onBackPressed(): Boolean = false

    override fun onDetach() {
        // Unregisters from FragmentUtils so this section stops receiving fragment callbacks after
        // it is detached.
        FragmentUtils.removeListener(this)
    }

    override fun onCreate(bundle: Bundle) {}

    override fun onSaveInstanceState(bundle: Bundle) {}

    override fun onViewStateRestored(bundle: Bundle) {}
}
