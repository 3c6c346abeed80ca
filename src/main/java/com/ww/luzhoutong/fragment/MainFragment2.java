package com.ww.luzhoutong.fragment;

import android.support.v4.app.Fragment;

/**
 * Slot of the "电台" tab in MainActivity. The tab opens RadioActivity instead of switching to a
 * fragment, so this one holds no view of its own.
 */
public class MainFragment2 extends Fragment {
}
