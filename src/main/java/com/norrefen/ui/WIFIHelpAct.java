package com.norrefen.ui;

import android.app.Activity;

public class WIFIHelpAct extends Activity {
}
