/*
 * Declares callbacks for user-interface events: fragment view creation, resume, visibility and
 * hidden changes, plus clicks on views, list and expandable-list items, menu items, dialogs,
 * drawers, radio groups and tabs. Every method ends with a boolean hasAnnotation that
 * implementations receive alongside the event data.
 */
package com.obtaren.allgro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

public interface UiEventTracker {

    /**
     * Marking view final here binds no implementation; implementers may declare the parameter
     * without it.
     */
    void onFragmentViewCreated(Object fragment, final View view, Bundle savedInstanceState, boolean hasAnnotation);

    void trackDialog(DialogInterface dialogInterface, int which, boolean hasAnnotation);

    void trackDrawerSwitch(View drawerView, boolean isOpen, boolean hasAnnotation);

    void trackExpListViewChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, boolean hasAnnotation);

    void trackExpListViewGroupClick(ExpandableListView expandableListView, View view, int groupPosition, boolean hasAnnotation);

    /**
     * The fragment is typed Object, so implementations must check its runtime type before casting.
     */
    void trackFragmentResume(Object fragment, boolean hasAnnotation);

    void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser, boolean hasAnnotation);

    void trackListView(AdapterView<?> adapterView, View view, int position, boolean hasAnnotation);

    void trackMenuItem(Object source, MenuItem menuItem, boolean hasAnnotation);

    void trackOnHiddenChanged(Object fragment, boolean hidden, boolean hasAnnotation);

    void trackRadioGroup(RadioGroup radioGroup, int checkedId, boolean hasAnnotation);

    void trackTabHost(String tabId, boolean hasAnnotation);

    /**
     * Both tabLayout and tab are typed Object and must be cast to whatever types callers pass.
     */
    void trackTabLayout(Object tabLayout, Object tab, boolean hasAnnotation);

    void trackViewOnClick(View view, boolean hasAnnotation);
}
