/*
 * Forwards database stream callbacks to the event sink held by the base reader: each data snapshot
 * is sent as a "value" event, and each error becomes a sink error.
 */
package app.firebase.callbacks;

import channel.EventSink;

import app.cbor.AbstractCborReader;

import database.DatabaseErrorEvent;
import database.DatabaseStreamHandler;
import database.DatabaseValueEvent;

import io.flutter.plugins.firebase.database.FlutterFirebaseDatabaseException;

import java.io.Serializable;

public final class DatabaseEventStreamHandler extends AbstractCborReader implements DatabaseStreamHandler {
  public DatabaseEventStreamHandler(
      Object events,
      Serializable eventType) {
    super(events, eventType);
  }

  @Override
  public void onDataEvent(DatabaseValueEvent snapshot) {
    sendEvent("value", snapshot, null);
  }

  @Override
  public void onErrorEvent(DatabaseErrorEvent error) {
    // The database error is converted first, and its three parts become the error code, message
    // and details passed to the sink.
    FlutterFirebaseDatabaseException e = FlutterFirebaseDatabaseException.a(error);
    ((EventSink) stream).error(e.a, e.b, e.c);
  }
}
