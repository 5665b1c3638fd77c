/*
 * Checks MapRegionRepository and the intent chain against two map_region rows written with raw SQL
 * before each test. Row 7 must come back as a MapRegion equal to the expected object. Row 8 must
 * end in an error.
 */
package map.region.data;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.model.DatabaseProvider;
import mvi.map.intent.MapIntent;
import mvi.map.intent.MapIntentAdapter;
import mvi.map.intent.MapIntentPresenter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapRegionRepositoryTest {
    /**
     * Matches row 7 field for field. The table stores the booleans as 1 and 0, so equality depends
     * on the repository reading 1 back as true.
     */
    private final MapRegion harbour = new MapRegion(7, "Harbour", "http://tiles/harbour.zip", 51.5, -0.1,
            12, true, 10, 16, 2, "Docks", true, true, "c9", "m3");

    @Before
    public void rows() {
        // INSERT OR REPLACE lets the same ids be written again before every test without a
        // duplicate-key failure.
        String sql = "INSERT OR REPLACE INTO map_region VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        DatabaseProvider.getDatabase().getWritable().execSQL(sql, new Object[] {7, "Harbour",
                "http://tiles/harbour.zip", 51.5, -0.1, 12, 1, 10, 16, 2, "Docks", 1, 1, "c9", "m3"});
        DatabaseProvider.getDatabase().getWritable().execSQL(sql, new Object[] {8, "Inset",
                "http://tiles/inset.zip", 0, 0, 12, 0, 10, 16, 3, null, 0, 0, null, null});
    }

    @Test
    public void observeRegionEmitsTheRow() {
        assertEquals(harbour, new MapRegionRepository().observeRegion(7).blockingGet());
    }

    @Test
    public void regionOffTheMainMapIsAnError() {
        // Row 8 has 0 where row 7 has 1 in the seventh, twelfth and thirteenth values. The error
        // must arrive through the returned stream, because test() only sees errors emitted to its
        // subscriber.
        new MapRegionRepository().observeRegion(8).test().assertError(IllegalArgumentException.class);
    }

    @Test
    public void adapterForwardsIntentToPresenter() {
        MapIntentAdapter adapter = new MapIntentAdapter(new MapIntentPresenter(new MapRegionRepository()));
        assertEquals(harbour, adapter.invoke(new MapIntent(7)).blockingFirst());
    }
}
