/*
 * Defers one of three static b_2 calls on a stored request until invoke runs, with the id fixed at
 * construction choosing the call.
 */
package braze.tasks;

import com.braze.requests.b_2;

import functions.Producer;

public final class BrazeRequestInvoker implements Producer {
    public final int $r8$classId;
    public final b_2 request;

    public BrazeRequestInvoker(b_2 request, int classId) {
        this.$r8$classId = classId;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        // Ids 0 and 1 select c and b; every other id, negatives included, falls through to a.
        switch (this.$r8$classId) {
            case 0:
                return b_2.c(this.request);
            case 1:
                return b_2.b(this.request);
            default:
                return b_2.a(this.request);
        }
    }
}
