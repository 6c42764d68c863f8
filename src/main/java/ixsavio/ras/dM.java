package ixsavio.ras;

import android.app.Activity;

// PLACEHOLDER, replaced by its issue.
public class dM extends Activity {
}
