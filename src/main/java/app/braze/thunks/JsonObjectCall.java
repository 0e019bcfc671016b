/*
 * Captures one JSONObject and on invoke() passes it to one of twenty-four static methods. These
 * are spread across the Braze client and its communication, models, storage, support and triggers
 * packages. The selector set at construction is the only other state. Only the reference to the
 * JSON object is stored, so changes made to it before invoke() runs are seen by the target.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.enums.CardKey;
import com.braze.managers.c1_2;
import com.braze.storage.n3_2;

import org.json.JSONObject;

public final class JsonObjectCall implements FocusChangeListener {

    public final JSONObject json;
    public final int selector;

    public JsonObjectCall(JSONObject json, int selector) {
        this.selector = selector;
        this.json = json;
    }

    @Override
    public final Object invoke() {
        // Cases are grouped by owning class: 6 and 7 both use g_2 in models.response, 10 to 13 use
        // storage.p_2, and 15 and 16 call o_2.b and then o_2.a. Selector 23 and any unmatched
        // value reach triggers.utils.c_2.b.
        switch (selector) {
            case 0:
                return Braze.t(json);
            case 1:
                return com.braze.communication.dust.i_2.a(json);
            case 2:
                return ((CardKey.Companion) null).a(json);
            case 3:
                return c1_2.a(json);
            case 4:
                return com.braze.models.a_2.b(json);
            case 5:
                return com.braze.models.dust.e_2.b(json);
            case 6:
                return com.braze.models.response.g_2.a(json);
            case 7:
                return com.braze.models.response.g_2.b(json);
            case 8:
                return com.braze.models.response.m_2.k(json);
            case 9:
                // This is the one case that adds a fixed string argument, which is passed before
                // the JSON object.
                return n3_2.a("ab_install_attribution", json);
            case 10:
                return com.braze.storage.p_2.b(json);
            case 11:
                return com.braze.storage.p_2.c(json);
            case 12:
                return com.braze.storage.p_2.d(json);
            case 13:
                return com.braze.storage.p_2.e(json);
            case 14:
                return com.braze.support.n_2.b(json);
            case 15:
                return com.braze.support.o_2.b(json);
            case 16:
                return com.braze.support.o_2.a(json);
            case 17:
                return com.braze.support.s_2.a(json);
            case 18:
                return com.braze.support.s_2.b(json);
            case 19:
                return com.braze.support.s_2.c(json);
            case 20:
                return com.braze.triggers.actions.c_2.a(json);
            case 21:
                return com.braze.triggers.actions.f_2.a(json);
            case 22:
                return com.braze.triggers.utils.c_2.a(json);
            default:
                return com.braze.triggers.utils.c_2.b(json);
        }
    }
}
