/*
 * Defers passing one d_2 response object to a static handler until invoke runs; id 0 goes to e_2,
 * id 1 to w_2 and any other id to x_2.
 */
package braze.tasks;

import com.braze.models.response.d_2;
import com.braze.requests.e_2;
import com.braze.requests.w_2;
import com.braze.requests.x_2;

import functions.Producer;

public final class ResponseParseInvoker implements Producer {
    public final int $r8$classId;
    public final d_2 response;

    public ResponseParseInvoker(d_2 response, int classId) {
        this.$r8$classId = classId;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        // The default covers every id other than 0 and 1, negative values included.
        switch (this.$r8$classId) {
            case 0:
                return e_2.b(this.response);
            case 1:
                return w_2.a(this.response);
            default:
                return x_2.a(this.response);
        }
    }
}
