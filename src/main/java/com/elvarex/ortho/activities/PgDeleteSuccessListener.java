/*
 * Finishes the PG notes activity, reached through the confirming listener, once the Firestore
 * document delete succeeds; the local database path finishes the activity itself.
 */
package com.elvarex.ortho.activities;

import com.google.android.gms.tasks.OnSuccessListener;

public final class PgDeleteSuccessListener implements OnSuccessListener {
    public final PgConfirmDeleteListener confirmListener;

    public PgDeleteSuccessListener(PgConfirmDeleteListener pgConfirmDeleteListener) {
        this.confirmListener = pgConfirmDeleteListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.confirmListener.listener.activity.finish();
    }
}
