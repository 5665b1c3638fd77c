/*
 * Shows each personal time as one text row: the repository comes from the ServiceLocator when the
 * view is created, each DTO becomes a string, and the collected strings fill a simple list
 * adapter.
 */
package personal.time.screen

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.ListFragment
import io.reactivex.disposables.Disposable
import personal.time.model.PersonalTimeDTO
import personal.time.section.PersonalTimeDependencies
import shared.core.inject.locator.ServiceLocator
import java.text.DateFormat

/**
 * The "/personal_time" screen: the user's personal times, one row each.
 */
class PersonalTimeFragment : ListFragment() {

    private var subscription: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = ServiceLocator.getInstance()
            .get(PersonalTimeDependencies::class.java).component.repository
        // toList waits for completion, so the adapter is set once with all rows; an empty table
        // gives an empty adapter.
        subscription = repository.observePersonalTimes().map { describe(it) }.toList().subscribe { list ->
            listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list)
        }
    }

    override fun onDestroyView() {
        // Disposing stops the database loop and keeps the adapter from being set on a destroyed
        // view.
        subscription?.dispose()
        super.onDestroyView()
    }

    /** Name, then time range and location, each on its own line when present. */
    private fun describe(time: PersonalTimeDTO): String {
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        val range = listOfNotNull(time.startTime, time.endTime).joinToString(" – ") { format.format(it) }
        // Example: a name, both times and no location give two lines, the name then start – end;
        // with no start the range holds only the end time.
        return listOf(time.name, range, time.location).filter { !it.isNullOrEmpty() }.joinToString("\n")
    }
}
