/*
 * Success callback for a void Task that, once the task succeeds, follows the owner's listener and
 * task to their ViewAdmissionActivity and finishes it.
 */
package com.elvarex.ortho.activities;

import com.google.android.gms.tasks.OnSuccessListener;

public final class FinishAdmissionOnSuccessListener implements OnSuccessListener<Void> {
    public final ViewAdmissionActivity.FinishOwner owner;

    @Override
    public final void onSuccess(Void unused) {
        ViewAdmissionActivity ctx=this.owner.getListener().getTask().getActivity();
        ctx.finish();
    }

    public FinishAdmissionOnSuccessListener(ViewAdmissionActivity.FinishOwner owner) {
        this.owner = owner;
    }
}
