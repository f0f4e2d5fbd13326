// Stand-in for GDT's other portrait ad activity; the stand-in's ads play in PortraitADActivity.
package com.qq.e.ads;

import android.app.Activity;

public class RewardvideoPortraitADActivity extends Activity {
}
