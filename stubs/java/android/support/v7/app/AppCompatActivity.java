// Stand-in for the appcompat-v7 library, which no reachable registry serves. The app uses no
// action bar or theme feature of it, so this is the support-v4 FragmentActivity under the
// appcompat name.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
