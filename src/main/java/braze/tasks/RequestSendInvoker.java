/*
 * Defers sending a list through an e_2 instance until invoke runs; id 0 calls e_2.a and any other
 * id calls e_2.b.
 */
package braze.tasks;

import com.braze.requests.e_2;

import java.util.ArrayList;

import functions.Producer;

public final class RequestSendInvoker implements Producer {
    public final int $r8$classId;
    public final e_2 sender;
    /**
     * The constructor keeps the caller's list reference, so items added before invoke runs are
     * seen by the call.
     */
    public final ArrayList toSend;

    public RequestSendInvoker(e_2 sender, ArrayList toSend, int classId) {
        this.$r8$classId = classId;
        this.sender = sender;
        this.toSend = toSend;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return e_2.a(this.sender, this.toSend);
            default:
                return e_2.b(this.sender, this.toSend);
        }
    }
}
