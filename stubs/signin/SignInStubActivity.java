// Stand-in for the sign-in screens of the sign-in SDK stand-ins: closes at once with RESULT_CANCELED.
package signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInStubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
