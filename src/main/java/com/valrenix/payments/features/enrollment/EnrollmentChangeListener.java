/*
 * Forwards each observed value, cast to String, to EnrollmentFlowKt.notifyEnrollmentState.
 */
package com.valrenix.payments.features.enrollment;

import androidx.lifecycle.Observer;

public final class EnrollmentChangeListener implements Observer {
    @Override
    public final void onChanged(Object obj) {
        EnrollmentFlowKt.notifyEnrollmentState((String) obj);
    }
}
