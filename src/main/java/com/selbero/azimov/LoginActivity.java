/*
 * Sign-in page built in code: one button signs in with the typed credentials, the other through
 * LinkedIn, both via AccountService, and every result comes back to onSignedIn. The caller's
 * listener travels in a static field set by start, since an Intent cannot carry it.
 */
package com.selbero.azimov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.LoginSource;
import com.selbero.azimov.ui.OnFinishListener;

/**
 * The sign-in page: username and password, or LinkedIn. It closes once signed in.
 */
public class LoginActivity extends Activity {

    /** Told how the sign-in this page was opened for ended. */
    private static OnFinishListener sPending;

    EditText username;
    EditText password;

    /**
     * Stored before startActivity so it is in place when results arrive; a second call replaces
     * the first listener.
     */
    public static void start(Activity activity, OnFinishListener listener) {
        sPending = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        username = new EditText(this);
        username.setHint(R.string.login_username);
        password = new EditText(this);
        password.setHint(R.string.login_password);
        // Combining the text class with the password variation hides the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button signIn = new Button(this);
        signIn.setText(R.string.login);
        signIn.setOnClickListener(v -> AccountService.getInstance().loginWithCredentials(this,
                username.getText().toString(), password.getText().toString(), this::onSignedIn));
        Button linkedIn = new Button(this);
        linkedIn.setText(R.string.login_linkedin);
        linkedIn.setOnClickListener(v ->
                AccountService.getInstance().login(this, LoginSource.LINKEDIN, this::onSignedIn));
        layout.addView(username);
        layout.addView(password);
        layout.addView(signIn);
        layout.addView(linkedIn);
        setContentView(layout);
    }

    /** The listener belongs to this page only. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sPending = null;
    }

    /** A failed sign-in keeps the page open for another try. */
    void onSignedIn(Boolean success) {
        // Read once into a local, since onDestroy may clear the field meanwhile.
        OnFinishListener pending = sPending;
        if (pending != null) {
            // The listener hears failures too, not only success.
            pending.onFinish(success);
        }
        if (success) {
            // finish goes through runOnUiThread because the result may arrive on another thread.
            runOnUiThread(this::finish);
        }
    }
}
