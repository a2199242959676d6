package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;

import org.junit.Test;

/** Job #29: a space's page shows its photos, its price for each office size and what it offers. */
public class SpacePageTest extends SpaceTestCase {

    @Test
    public void showsPhotosPricesAndAmenities() {
        SpaceInfoActivity page = spacePage(String.valueOf(tianhe().id), "天河创意园");
        assertEquals("/2", text(page, R.id.tv_asi_allnums));
        assertEquals("天河路100号", text(page, R.id.tv_asi_address));
        LinearLayout sizes = (LinearLayout) page.findViewById(R.id.ll_asi_size);
        assertEquals(6, sizes.getChildCount());
        assertEquals("2人独立办公室", text(sizes.getChildAt(1), R.id.tv_ssi_size1));
        assertEquals("剩余5个", text(sizes.getChildAt(1), R.id.tv_ssi_num));
        assertEquals("1500.0／人／月", text(sizes.getChildAt(1), R.id.tv_ssi_price));
        LinearLayout free = (LinearLayout) page.findViewById(R.id.ll_asi_freecontent);
        assertEquals("免费WIFI", text(((LinearLayout) free.getChildAt(0)).getChildAt(1), R.id.tv_fri_logoname));
    }
}
