/*
 * Callback that receives an ObservableScrollView's new and old scroll offsets.
 */
package com.dalvodor.combapp.listeners;

import com.dalvodor.combapp.ui.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
}
