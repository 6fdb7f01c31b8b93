package com.norrefen.ui;

import android.app.Activity;

public class ChooseWIFIAct extends Activity {
}
