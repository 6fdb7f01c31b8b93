package com.norrefen.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norrefen.app.R;

/**
 * A plain screen titled with its home grid item's text.
 */
public class StudyOperationAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getStringArray(R.array.main_activity_gridview_item)[1]);
    }
}
