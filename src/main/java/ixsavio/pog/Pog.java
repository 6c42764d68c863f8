package ixsavio.pog;

import android.app.Activity;

// PLACEHOLDER, replaced by its issue.
public class Pog extends Activity {
}
