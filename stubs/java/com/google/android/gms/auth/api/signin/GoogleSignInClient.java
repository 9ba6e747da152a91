// Stand-in for Google sign-in's client. The sign-in screen it starts is not part of the project: its
// answer comes back through onActivityResult, carrying the account id under EXTRA_ACCOUNT_ID.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "accountId";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }

    public Task<Void> revokeAccess() {
        return new Task<Void>(null, null);
    }
}
