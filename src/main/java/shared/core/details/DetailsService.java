/*
 * Each call wraps the given container in a new provider that stays empty until its sync runs.
 */
package shared.core.details;

import com.selbero.azimov.ui.FragmentContainer;
import com.selbero.azimov.ui.SectionsProvider;

/**
 * Gives details pages their sections.
 */
public class DetailsService {

    public SectionsProvider createProvider(FragmentContainer container) {
        return new DetailsSections(container);
    }
}
