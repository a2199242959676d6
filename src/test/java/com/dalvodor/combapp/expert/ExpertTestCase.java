package com.dalvodor.combapp.expert;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The few steps every expert test takes. */
abstract class ExpertTestCase extends AppTestCase {

    /** Waits until the loading dialog shown last is closed. */
    void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The topic titles the list's rows show. */
    static List<String> shownTopics(ListView list) {
        List<String> out = new ArrayList<>();
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getWrappedAdapter().getCount(); i++) {
            out.add(text(row(list, i), R.id.tv_prolist_content));
        }
        return out;
    }
}
