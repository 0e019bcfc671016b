/*
 * Holds one long and one target object and reuses them in three roles, each casting the target to
 * the class it needs. accept hands both to StartCheckoutActivity.handleMessage together with a
 * String. apply_2 writes the long as next_request_ms for a transport context. y wraps the long and
 * a completer in a new g_2 and passes it to the target.
 */
package com.valrenix.payments.features.payment.ui.activities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import l9.i_2;

import p0.j_2;

import s9.e_2;

import x.g_2;
import x.l_2;

public final class TransportContextUpdater implements kh.b_2, e_2, j_2 {
    public final long value;
    public final Object target;

    public TransportContextUpdater(long value, Object obj) {
        this.value = value;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        StartCheckoutActivity.handleMessage(this.value, (StartCheckoutActivity) this.target, (String) obj);
    }

    // Stores the next request time for the transport context, inserting a row when no existing one was updated.
    @Override
    public final Object apply_2(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        ContentValues values = new ContentValues();
        values.put("next_request_ms", Long.valueOf(this.value));
        i_2 context = (i_2) this.target;
        i9.e_2 priority = context.c;
        // The key pairs context.a with the integer from v9.a_2.a written as text, the same values
        // the insert path stores, so a later update finds the inserted row.
        String[] whereArgs = {context.a, String.valueOf(v9.a_2.a(priority))};
        if (database.update("transport_contexts", values, "backend_name = ? and priority = ?", whereArgs) < 1) {
            // values still holds next_request_ms, so the inserted row gets all three columns.
            values.put("backend_name", context.a);
            values.put("priority", Integer.valueOf(v9.a_2.a(priority)));
            database.insert("transport_contexts", null, values);
        }
        return null;
    }

    public TransportContextUpdater(l_2 control, long value) {
        this.target = control;
        this.value = value;
    }

    @Override
    public final Object y(p0.i_2 completer) {
        l_2 control = (l_2) this.target;
        long id = this.value;
        control.a(new g_2(id, completer));
        // For id 42 the returned string is "waitForSessionUpdateId:42".
        return "waitForSessionUpdateId:" + id;
    }
}
