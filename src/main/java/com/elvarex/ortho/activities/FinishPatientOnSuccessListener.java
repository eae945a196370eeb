/*
 * Success callback for a void Task that, once the task succeeds, follows the owner's listener and
 * task to their ViewPatientActivity and finishes it.
 */
package com.elvarex.ortho.activities;

import com.google.android.gms.tasks.OnSuccessListener;

public final class FinishPatientOnSuccessListener implements OnSuccessListener<Void> {
    public final ViewPatientActivity.FinishOwner owner;

    @Override
    public final void onSuccess(Void unused) {
        ViewPatientActivity ctx=this.owner.getListener().getTask().getActivity();
        ctx.finish();
    }

    public FinishPatientOnSuccessListener(ViewPatientActivity.FinishOwner owner) {
        this.owner = owner;
    }
}
