/*
 * Opens SpaceInfoActivity and checks what it shows and how it behaves over its lifecycle. The page
 * is opened either for the seeded 天河创意园 space or for a canned houseInfo reply. spacePage waits
 * until the title shows the space name, which means the details have loaded. The last two tests
 * build the page with an explicit intent so they can tear it down mid-flight. One checks that the
 * photo carousel stops moving after destroy; the other checks that a reply arriving after the page
 * has gone causes no failure.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job #29: a space's page shows its photos, its price for each office size and what it offers. */
public class SpacePageTest extends SpaceTestCase {

    @Test
    public void showsPhotosPricesAndAmenities() {
        SpaceInfoActivity page = spacePage(String.valueOf(tianhe().id), "天河创意园");
        // The counter text ends with the total number of photos, and 天河创意园 has two.
        assertEquals("/2", text(page, R.id.tv_asi_allnums));
        assertEquals("天河路100号", text(page, R.id.tv_asi_address));
        LinearLayout sizes = (LinearLayout) page.findViewById(R.id.ll_asi_size);
        // There is one row per office size, six in all. Row 1 is the 2-person size, with tianhe's
        // 1500 price and the 5 left that every seeded size gets.
        assertEquals(6, sizes.getChildCount());
        assertEquals("2人独立办公室", text(sizes.getChildAt(1), R.id.tv_ssi_size1));
        assertEquals("剩余5个", text(sizes.getChildAt(1), R.id.tv_ssi_num));
        assertEquals("1500.0／人／月", text(sizes.getChildAt(1), R.id.tv_ssi_price));
        LinearLayout free = (LinearLayout) page.findViewById(R.id.ll_asi_freecontent);
        assertEquals("免费WIFI", text(((LinearLayout) free.getChildAt(0)).getChildAt(1), R.id.tv_fri_logoname));
    }

    @Test
    public void aSpaceWithoutPhotosShowsItsPage() {
        // Replacing the houseInfo reply with an empty images array checks that the counter shows
        // /0 and the page still fills in.
        server.on("houseInfo", req -> "{\"space_name\":\"空房\",\"address\":\"某路2号\",\"images\":[]}");
        SpaceInfoActivity page = spacePage("1", "空房");
        assertEquals("/0", text(page, R.id.tv_asi_allnums));
        assertEquals("某路2号", text(page, R.id.tv_asi_address));
    }

    @Test
    public void leavingThePageStopsItsCarousel() {
        ActivityController<SpaceInfoActivity> page = tianhePage().setup();
        ViewPager pager = (ViewPager) page.get().findViewById(R.id.vp_asi);
        // The carousel's adapter is set only once the page data arrives.
        waitFor(() -> pager.getAdapter() != null);
        tap(page.get(), R.id.back_img);
        page.pause().stop().destroy();
        int shown = pager.getCurrentItem();
        // Six seconds of main-looper time pass. A carousel still running would have moved the
        // pager off the item it showed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void aReplyAfterTheUserLeftIsDropped() {
        ActivityController<SpaceInfoActivity> page = tianhePage();
        // The page is set up, finished and destroyed while the store's monitor is held.
        synchronized (store) { // the page's request is answered only after the user has left
            page.setup().get().finish(); // as the back key does
            page.pause().stop().destroy();
        }
        // The wait gives the held-back reply time to reach the destroyed page. The test passes as
        // long as nothing throws.
        waitMillis(1000);
    }

    private ActivityController<SpaceInfoActivity> tianhePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceInfoActivity.class)
                .putExtra("spaceId", String.valueOf(tianhe().id)).putExtra("space_name", "天河创意园");
        return Robolectric.buildActivity(SpaceInfoActivity.class, intent);
    }
}
