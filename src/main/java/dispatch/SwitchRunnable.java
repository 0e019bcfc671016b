package dispatch;

import Fg.J0_2;
import Fg.b0_2;

import H4.y_2;

import J.f_2;
import J.q_2;
import J.t_2;

import J1.A_2;
import J1.B_2;
import J1.C_2;
import J1.x_2;
import J1.z_2;

import K.K_2;
import K.L;
import K.Q_2;
import K.a0_2;
import K.d0_2;
import K.s0_2;
import K.w0_2;

import N1.W_2;

import V1.F_2;

import Xa.E_2;
import Xa.I_2;
import Xa.J_2;
import Xa.e0_2;
import Xa.j0_2;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.f0;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspPlaybackException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspUdpUnsupportedTransportException;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance carries one deferred action. The kind value picks a branch in run(), and that
 * branch casts target and argument to the types it needs. A kind paired with the wrong objects
 * fails with ClassCastException only when run() executes, not at construction.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Kinds 0 to 20 and 22 to 28 have their own branches in run(). Kind 21, and any other value,
     * falls to the default branch, which expects an Nc.f_2 target and an Nc.b_2 argument.
     */
    public final int kind;
    /**
     * Declared as Object because its type depends on kind. Each branch casts it before use.
     */
    public final Object target;
    public final Object argument;

    /**
     * Stores the three values unchecked, so mismatches surface only when run() casts them.
     */
    public SwitchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind at 4, so run() writes the payload through the given channel. Only the channel and
     * the payload are stored.
     */
    public SwitchRunnable(x_2 interleavedChannel, byte[] payload, e0_2 message) {
        this.kind = 4;
        this.target = interleavedChannel;
        this.argument = payload;
    }

    /**
     * Passes the string and the limit 1024 to Mb.e_2.a, compares the result with the value held in
     * metadata.h and stores it only if it differs. The background task is queued only after a
     * change, so repeating the same value queues nothing.
     */
    private final void cacheTruncatedValue() {
        Kb.s_2 core = (Kb.s_2) this.target;
        String value = (String) this.argument;
        Qb.b_2 metadata = core.h.d;
        metadata.getClass();
        String truncated = Mb.e_2.a(1024, value);
        // Locking the reference makes the read-compare-set a single step for every block that also
        // locks this object. The task submission after the block runs outside the lock.
        synchronized ((AtomicMarkableReference) metadata.h) {
            String current = (String) ((AtomicMarkableReference) metadata.h).getReference();
            // The comparison is null-safe: two nulls, or two equal strings, count as unchanged and
            // return early.
            if (truncated == null ? current == null : truncated.equals(current)) {
                return;
            }
            ((AtomicMarkableReference) metadata.h).set(truncated, true);
        }
        ((Lb.e_2) metadata.d).b.a(new B7.c_2(metadata, 22));
    }

    /**
     * Hands the intent and the latch to the static receiver i.U without touching either one.
     */
    private final void dispatchBackgroundIntent() {
        FlutterFirebaseMessagingBackgroundService.i.U((Intent) this.target, (CountDownLatch) this.argument);
    }

    private final void attachLifecycleObserver() {
        M.t_2.c((M.t_2) this.target, (androidx.lifecycle.e0_2) this.argument);
    }

    /**
     * The countDown sits in finally, so a thread waiting on the latch is released even when the
     * task throws. The exception still propagates out of run().
     */
    private final void runAndCountDown() {
        T1.g_2 task = (T1.g_2) this.target;
        CountDownLatch latch = (CountDownLatch) this.argument;
        try {
            task.run();
        } finally {
            latch.countDown();
        }
    }

    /**
     * The entry supplies both the receiver (field c) and the key string (field b); the argument is
     * the list passed along with them.
     */
    private final void forwardMessages() {
        Qb.b_2 entry = (Qb.b_2) this.target;
        ((Mb.h_2) entry.c).i((String) entry.b, (List) this.argument);
    }

    /**
     * Completes the task with a new Cg.a_2(0). Calling getClass() on the target throws
     * NullPointerException for a null target before the task is touched. An exception from
     * setResult is passed to setException instead.
     */
    private final void completeTaskWithResult() {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
        HashMap cachedEntries = Mg.b_2.b;
        ((Mg.b_2) this.target).getClass();
        try {
            taskCompletionSource.setResult(new Cg.a_2(0));
        } catch (Exception resultError) {
            taskCompletionSource.setException(resultError);
        }
    }

    private final void acceptValue() {
        ((t1.c_2) this.target).accept(this.argument);
    }

    private final void handleStreamEvent() {
        ((W_2) this.target).B((F_2) this.argument);
    }

    @Override
    public final void run() {
        // Every branch ends in return or throw, so no case falls through into the next one.
        switch (this.kind) {
            // Removes the argument from the target's collection e; nothing is returned or checked.
            case 0:
                ((t_2) this.target).e.remove((q_2) this.argument);
                return;
            case 1:
                // The slot d must be present. When it is null, the branch throws instead of
                // delivering the capture error.
                A0.i_2 callbackSlot = ((f_2) this.target).d;
                if (callbackSlot != null) {
                    ImageCaptureException imageCaptureException = (ImageCaptureException) this.argument;
                    J0_2.a((b0_2) callbackSlot.c, imageCaptureException);
                    return;
                }
                throw new IllegalStateException("One and only one callback is allowed.");
            case 2:
                // requireNonNull makes a missing slot or a null argument fail at once with
                // NullPointerException. The argument is only checked; the slot's file path, made
                // absolute, is what gets passed on.
                A0.i_2 fileSlot = ((f_2) this.target).d;
                Objects.requireNonNull(fileSlot);
                Objects.requireNonNull((rh.j_2) this.argument);
                J0_2.b(((File) fileSlot.b).getAbsolutePath(), (b0_2) fileSlot.c);
                return;
            // Handles one incoming RTSP message, given as a list of lines. If the first line
            // matches z_2.b, the message is a response and is matched to a pending request by
            // CSeq. Otherwise it is a request from the server, which is answered with status 405.
            case 3:
                Gb.c_2 messageHandler = (Gb.c_2) this.target;
                I_2 messageLines = (I_2) this.argument;
                J1.n_2 rtspClient = (J1.n_2) messageHandler.c;
                rtspClient.getClass();
                Pattern requestLinePattern = z_2.a;
                CharSequence firstLine = (CharSequence) messageLines.get(0);
                Pattern statusPattern = z_2.b;
                boolean isResponse = statusPattern.matcher(firstLine).matches();
                A0.d_2 messageSender = rtspClient.g;
                if (isResponse) {
                    // Status line: a response to one of the pending requests.
                    Matcher matcher = statusPattern.matcher((CharSequence) messageLines.get(0));
                    // A fresh matcher must run matches() before group(1) can be read. The t1.i_2.c
                    // call receives whether the match succeeded.
                    t1.i_2.c(matcher.matches());
                    String statusText = matcher.group(1);
                    statusText.getClass();
                    int statusCode = Integer.parseInt(statusText);
                    // The first empty line separates headers from body, and it must come after the
                    // status line. For lines ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"] the index
                    // is 2, the headers are ["CSeq: 3"] and the body is "v=0".
                    int separatorIndex = messageLines.indexOf("");
                    t1.i_2.c(separatorIndex > 0);
                    List headerLines = messageLines.subList(1, separatorIndex);
                    B.d_2 headerListBuilder = new B.d_2(20);
                    headerListBuilder.b(headerLines);
                    J1.o_2 rtspHeaders = new J1.o_2(headerListBuilder);
                    Ab.a_2 lineJoiner = new Ab.a_2(z_2.h);
                    String body = lineJoiner.e((List) messageLines.subList(separatorIndex + 1, messageLines.size()));
                    // CSeq ties the response to the request stored in pendingRequests under the
                    // same number. A response whose CSeq has no entry is dropped without error.
                    String cSeqText = rtspHeaders.b("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    SparseArray pendingRequests = rtspClient.f;
                    A_2 pendingRequest = (A_2) pendingRequests.get(cSeq);
                    if (pendingRequest == null) {
                        return;
                    }
                    // Removing the entry makes a second response carrying the same CSeq fall into
                    // the early return above.
                    pendingRequests.remove(cSeq);
                    A1.j_2 errorReporter = rtspClient.a;
                    // This numeric method code of the original request chooses the action taken on
                    // a 200 status.
                    int requestMethod = pendingRequest.b;
                    try {
                        // The default label comes before 401 and 461 in the source, but Java
                        // matches case labels by value, so those two statuses still reach their
                        // own branches.
                        switch (statusCode) {
                            case 200:
                                switch (requestMethod) {
                                    // A 200 for code 10 needs both Session and Transport headers.
                                    // Without either, a ParserException is thrown and reported
                                    // through the catch below. On success, o becomes 1, the
                                    // session's c and b values are stored in k and l, and c() is
                                    // called on the client.
                                    case 10:
                                        String sessionText = rtspHeaders.b("Session");
                                        String transportText = rtspHeaders.b("Transport");
                                        if (sessionText != null) {
                                            if (transportText != null) {
                                                A1.m_2 sessionHeader = z_2.c(sessionText);
                                                t1.i_2.g(rtspClient.o != -1);
                                                rtspClient.o = 1;
                                                rtspClient.k = (String) sessionHeader.c;
                                                rtspClient.l = sessionHeader.b;
                                                rtspClient.c();
                                                return;
                                            }
                                        }
                                        throw ParserException.b("Missing mandatory session or transport header", null);
                                    case 2:
                                        // The parsed body and the headers go to I0 on the message
                                        // handler in a new Gb.c_2 of kind 17.
                                        messageHandler.I0(new Gb.c_2(17, rtspHeaders, J1.F_2.a(body)));
                                        return;
                                    case 6:
                                        // A missing Range header falls back to B_2.c. A missing or
                                        // unparsable RTP-Info header gives the empty e0_2.e, so a
                                        // bad RTP-Info value does not fail the response.
                                        String rangeText = rtspHeaders.b("Range");
                                        B_2 range = rangeText == null ? B_2.c : B_2.a(rangeText);
                                        e0_2 trackTimings;
                                        try {
                                            String rtpInfo = rtspHeaders.b("RTP-Info");
                                            if (rtpInfo == null) {
                                                Xa.F_2 emptyList = I_2.b;
                                                trackTimings = e0_2.e;
                                            } else {
                                                trackTimings = C_2.a(rtspClient.h, rtpInfo);
                                            }
                                        } catch (ParserException parseError) {
                                            Xa.F_2 emptyList = I_2.b;
                                            trackTimings = e0_2.e;
                                        }
                                        I_2 timings = I_2.w(trackTimings);
                                        int state = rtspClient.o;
                                        // The t1.i_2.g call receives whether o is 1 or 2; o then
                                        // moves to 2.
                                        t1.i_2.g(state == 1 || state == 2);
                                        rtspClient.o = 2;
                                        // The keep-alive task is created only once per client and
                                        // fires after half of l. For example, l = 60000 gives a
                                        // delay of 30000. Its flag c stops the same task from
                                        // being posted twice.
                                        if (rtspClient.m == null) {
                                            long interval = rtspClient.l / 2L;
                                            J1.m_2 keepAliveTask = new J1.m_2(rtspClient, interval);
                                            rtspClient.m = keepAliveTask;
                                            if (!keepAliveTask.c) {
                                                keepAliveTask.c = true;
                                                keepAliveTask.a.postDelayed(keepAliveTask, interval);
                                            }
                                        }
                                        // Sets s to Long.MIN_VALUE + 1 before the range start,
                                        // converted by t1.r_2.K, and the timings are passed to
                                        // b.y.
                                        rtspClient.s = -9223372036854775807L;
                                        rtspClient.b.y(t1.r_2.K(range.a), timings);
                                        return;
                                    case 4:
                                        // The Public header is split into method codes. A
                                        // follow-up request with code 2, asking for
                                        // application/sdp, is sent only when no keep-alive task
                                        // exists yet and the list is empty or contains code 2. A
                                        // non-empty list without 2 is reported with the DESCRIBE
                                        // message instead.
                                        I_2 publicMethods = I_2.w(z_2.b(rtspHeaders.b("Public")));
                                        if (rtspClient.m == null) {
                                            if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                                Uri uri = rtspClient.h;
                                                String session = rtspClient.k;
                                                messageSender.getClass();
                                                messageSender.t(messageSender.j(2, session, j0_2.g(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                                return;
                                            }
                                            errorReporter.A("DESCRIBE not supported.", null);
                                            return;
                                        }
                                        return;
                                    // A 200 for these codes needs no further action. Code 5 calls
                                    // K0, and any unknown code throws IllegalStateException, which
                                    // the catch below does not cover.
                                    case 1:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                        return;
                                    case 5:
                                        messageHandler.K0();
                                        return;
                                    default:
                                        throw new IllegalStateException();
                                }
                            case 301:
                            case 302:
                                // A redirect resets o to 0 unless it is -1. It then rebuilds h and
                                // j from the Location URI through z_2.f and z_2.d and resends the
                                // code-2 request to the new h with the stored session k.
                                if (rtspClient.o != -1) {
                                    rtspClient.o = 0;
                                }
                                String location = rtspHeaders.b("Location");
                                if (location == null) {
                                    errorReporter.A("Redirection without new location.", null);
                                    return;
                                }
                                Uri redirectUri = Uri.parse(location);
                                rtspClient.h = z_2.f(redirectUri);
                                rtspClient.j = z_2.d(redirectUri);
                                Uri describeUri = rtspClient.h;
                                String describeSession = rtspClient.k;
                                messageSender.getClass();
                                messageSender.t(messageSender.j(2, describeSession, j0_2.g(1, new Object[]{"Accept", "application/sdp"}, null), describeUri));
                                return;
                            default:
                                // Any other status fails playback with a message made of z_2.h of
                                // the method code followed by the status, for example that text
                                // plus " 404".
                                J1.n_2.a(rtspClient, new RtspMediaSource$RtspPlaybackException(z_2.h(requestMethod) + " " + statusCode));
                                return;
                            case 401:
                                // Only one authentication retry is made: q is set after the retry,
                                // so a second 401, or a client with no j, falls through to the
                                // failure below. The WWW-Authenticate values are parsed in order,
                                // and the loop stops at the first one whose a is 2. If none
                                // matches, n keeps the last value parsed.
                                if (rtspClient.j != null && !rtspClient.q) {
                                    I_2 authHeaders = rtspHeaders.a.d(J1.o_2.a("WWW-Authenticate"));
                                    // An empty list of WWW-Authenticate headers throws
                                    // ParserException, which the catch below turns into a playback
                                    // failure.
                                    if (authHeaders.isEmpty()) {
                                        throw ParserException.b("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    int index = 0;
                                    while (true) {
                                        if (index >= authHeaders.size()) {
                                            break;
                                        }
                                        rtspClient.n = z_2.e((String) authHeaders.get(index));
                                        if (rtspClient.n.a == 2) {
                                            break;
                                        }
                                        index++;
                                    }
                                    messageSender.r();
                                    rtspClient.q = true;
                                    return;
                                }
                                J1.n_2.a(rtspClient, new RtspMediaSource$RtspPlaybackException(z_2.h(requestMethod) + " " + statusCode));
                                return;
                            case 461:
                                String failureMessage = z_2.h(requestMethod) + " " + statusCode;
                                // The Transport header comes from the original request, not from
                                // the response. Only a code-10 request whose Transport lacks "TCP"
                                // gets the UDP-specific exception; every other request gets the
                                // general one.
                                String requestTransport = pendingRequest.c.b("Transport");
                                requestTransport.getClass();
                                RtspMediaSource$RtspPlaybackException transportException = (requestMethod == 10 && !requestTransport.contains("TCP")) ? new RtspMediaSource$RtspUdpUnsupportedTransportException(failureMessage) : new RtspMediaSource$RtspPlaybackException(failureMessage);
                                J1.n_2.a(rtspClient, transportException);
                                return;
                        }
                    } catch (ParserException | IllegalArgumentException error) {
                        J1.n_2.a(rtspClient, new RtspMediaSource$RtspPlaybackException(error));
                        return;
                    }
                } else {
                    // Request from the server: answered with 405 Method Not Allowed.
                    CharSequence requestLine = (CharSequence) messageLines.get(0);
                    // The server's request line must match z_2.a. The method and URI are parsed,
                    // which throws on bad input, but only the CSeq header is used to build the
                    // reply.
                    Matcher requestMatcher = z_2.a.matcher(requestLine);
                    t1.i_2.c(requestMatcher.matches());
                    String methodText = requestMatcher.group(1);
                    methodText.getClass();
                    z_2.a(methodText);
                    String uriText = requestMatcher.group(2);
                    uriText.getClass();
                    Uri.parse(uriText);
                    int emptyLineIndex = messageLines.indexOf("");
                    t1.i_2.c(emptyLineIndex > 0);
                    List requestHeaderLines = messageLines.subList(1, emptyLineIndex);
                    B.d_2 requestHeadersBuilder = new B.d_2(20);
                    requestHeadersBuilder.b(requestHeaderLines);
                    J1.o_2 requestHeaders = new J1.o_2(requestHeadersBuilder);
                    Ab.a_2 bodyJoiner = new Ab.a_2(z_2.h);
                    bodyJoiner.e((List) messageLines.subList(emptyLineIndex + 1, messageLines.size()));
                    String requestCSeqText = requestHeaders.b("CSeq");
                    requestCSeqText.getClass();
                    int requestCSeq = Integer.parseInt(requestCSeqText);
                    J1.n_2 senderClient = (J1.n_2) messageSender.d;
                    // The reply copies the request's CSeq next to the client's c and k values,
                    // with status 405 and an empty body.
                    B.d_2 responseHeadersBuilder = new B.d_2(senderClient.c, senderClient.k, requestCSeq);
                    A0.d_2 response = new A0.d_2(405, new J1.o_2(responseHeadersBuilder), "");
                    J1.o_2 responseHeaders = (J1.o_2) response.c;
                    t1.i_2.c(responseHeaders.b("CSeq") != null);
                    E_2 responseLines = new E_2(4);
                    int responseStatus = response.b;
                    String reason;
                    // Maps the status to its reason phrase in two levels. A status found in
                    // neither table throws IllegalArgumentException.
                    switch (responseStatus) {
                        case 200:
                            reason = "OK";
                            break;
                        case 301:
                            reason = "Move Permanently";
                            break;
                        case 302:
                            reason = "Move Temporarily";
                            break;
                        case 400:
                            reason = "Bad Request";
                            break;
                        case 401:
                            reason = "Unauthorized";
                            break;
                        case 404:
                            reason = "Not Found";
                            break;
                        case 405:
                            reason = "Method Not Allowed";
                            break;
                        case 461:
                            reason = "Unsupported Transport";
                            break;
                        case 500:
                            reason = "Internal Server Error";
                            break;
                        case 505:
                            reason = "RTSP Version Not Supported";
                            break;
                        default:
                            switch (responseStatus) {
                                case 454:
                                    reason = "Session Not Found";
                                    break;
                                case 455:
                                    reason = "Method Not Valid In This State";
                                    break;
                                case 456:
                                    reason = "Header Field Not Valid";
                                    break;
                                case 457:
                                    reason = "Invalid Range";
                                    break;
                                default:
                                    throw new IllegalArgumentException();
                            }
                    }
                    int sdkInt = t1.r_2.a;
                    Locale locale = Locale.US;
                    // Serializes the reply as the status line, one "Name: value" line per header
                    // value, a blank line, and then the body. A header with several values gets
                    // one line for each value.
                    responseLines.a("RTSP/1.0 " + responseStatus + " " + reason);
                    J_2 headerMap = responseHeaders.a;
                    Iterator it = headerMap.d.keySet().o_4();
                    while (it.hasNext()) {
                        String headerName = (String) it.next();
                        I_2 headerValues = headerMap.d(headerName);
                        for (int valueIndex = 0; valueIndex < headerValues.size(); valueIndex++) {
                            // Locale.US keeps the header lines free of locale-specific formatting.
                            responseLines.a(String.format(Locale.US, "%s: %s", headerName, headerValues.get(valueIndex)));
                        }
                    }
                    responseLines.a("");
                    responseLines.a((String) response.d);
                    e0_2 serializedResponse = responseLines.g();
                    senderClient.i.c(serializedResponse);
                    // Keeps the client's next CSeq above any number the server has used. For
                    // example, if b is 4 and the server sent CSeq 7, b becomes 8.
                    messageSender.b = Math.max(messageSender.b, requestCSeq + 1);
                    return;
                }
            case 4:
                // Writes the payload to the channel's stream a. Any exception from the write is
                // absorbed, and run() returns normally.
                x_2 interleavedChannel = (x_2) this.target;
                byte[] payload = (byte[]) this.argument;
                interleavedChannel.getClass();
                try {
                    interleavedChannel.a.write(payload);
                    return;
                } catch (Exception writeError) {
                    if (!interleavedChannel.d.f) {
                        Gb.c_2 messageListener = interleavedChannel.d.a;
                    }
                    return;
                }
            case 5:
                J4.f_2 playerHolder = (J4.f_2) this.target;
                K4.a_2 lockToken = (K4.a_2) this.argument;
                playerHolder.getClass();
                // Waits until no other thread holds the token's lock.
                synchronized (lockToken) {
                }
                // Once the lock is free, the branch passes collector.H of the collector's d.e, the
                // code 1013 and a new I4.c_2(10) to collector.M.
                y_2 binding = playerHolder.b;
                int sdkVersion = F4.y_2.a;
                I4.e_2 collector = binding.a.q;
                collector.M(collector.H((P4.n_2) collector.d.e), 1013, new I4.c_2(10));
                return;
            case 6:
                J5.b_2 uriLoader = (J5.b_2) this.target;
                // Clears flag i before c runs with the URI, so c sees the flag already false.
                uriLoader.i = false;
                uriLoader.c((Uri) this.argument);
                return;
            case 7:
                // Runs a() on the plugin and completes the task with null. An exception from a()
                // goes to setException instead.
                TaskCompletionSource databaseTaskSource = (TaskCompletionSource) this.argument;
                HashMap databaseInstances = Jg.d_2.e;
                Jg.d_2 databasePlugin = (Jg.d_2) this.target;
                databasePlugin.getClass();
                try {
                    databasePlugin.a();
                    databaseTaskSource.setResult(null);
                    return;
                } catch (Exception taskError) {
                    databaseTaskSource.setException(taskError);
                    return;
                }
            case 8:
                Gb.c_2 transactionHandler = (Gb.c_2) this.target;
                Jg.e_2 transactionCallback = new Jg.e_2(transactionHandler, 0);
                HashMap transactionArguments = (HashMap) this.argument;
                ((Ag.r_2) transactionHandler.c).a("FirebaseDatabase#callTransactionHandler", transactionArguments, transactionCallback);
                return;
            case 9:
                ((K_2) this.target).p().getCameraState().removeObserver((f0) this.argument);
                return;
            case 10:
                ((K.I_2) this.target).getCameraState().observeForever((L) this.argument);
                return;
            case 11:
                Q_2 cameraRepository = (Q_2) this.target;
                K_2 camera = (K_2) this.argument;
                // The removal and the empty check happen under lock a_4, so only the call that
                // removes the last camera clears e and d. Before e is cleared, b(null) is called
                // on it, and getClass() throws if e is already null.
                synchronized (cameraRepository.a_4) {
                    cameraRepository.c.remove(camera);
                    if (cameraRepository.c.isEmpty()) {
                        cameraRepository.e.getClass();
                        cameraRepository.e.b(null);
                        cameraRepository.e = null;
                        cameraRepository.d = null;
                    }
                }
                return;
            case 12:
                w0_2 observer = (w0_2) this.argument;
                a0_2 observable = (a0_2) this.target;
                observable.getClass();
                try {
                    // Keeps the checked exceptions of the catch clause declared; the value itself is read directly.
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The value observable.a.b is passed straight to the observer's a. Only
                    // ExecutionException and InterruptedException are routed to onError.
                    observer.a(observable.a.b);
                    return;
                } catch (ExecutionException | InterruptedException valueError) {
                    observer.onError(valueError);
                    return;
                }
            case 13:
                d0_2 surface = (d0_2) this.target;
                String stackTrace = (String) this.argument;
                surface.getClass();
                try {
                    // get() blocks until e finishes. On success, e is called with the decremented
                    // counter n, the current value of m and the text "Surface terminated".
                    surface.e.get();
                    surface.e(d0_2.n.decrementAndGet(), d0_2.m.get(), "Surface terminated");
                    return;
                } catch (Exception terminationError) {
                    // On any failure, logs the stack-trace string passed as the argument, then
                    // throws IllegalArgumentException. The exception wraps the cause and includes
                    // the closed flag c and the use count b, both read under lock a_4. This
                    // exception leaves run().
                    a.a_2.r("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
                    synchronized (surface.a_4) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", new Object[]{surface, surface.c, Integer.valueOf(surface.b)}), terminationError);
                    }
                }
            case 14:
                s0_2 currentState = (s0_2) ((androidx.lifecycle.e0_2) ((G9.m_2) this.target).b).getValue();
                p0.i_2 completer = (p0.i_2) this.argument;
                // A null value means nothing has been stored yet, so the completer gets an
                // IllegalStateException instead of a result.
                if (currentState == null) {
                    completer.d(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    completer.b(currentState.a);
                    return;
                }
            case 15:
                // The observer is the key of the map entry, and the argument is the state to
                // deliver. A null state throws from getClass() before the observer is called.
                w0_2 entryObserver = (w0_2) ((Map.Entry) this.target).getKey();
                s0_2 newState = (s0_2) this.argument;
                newState.getClass();
                entryObserver.a(newState.a);
                return;
            case 16:
                s0_2 latestState = (s0_2) ((androidx.lifecycle.e0_2) ((G9.m_2) this.target).b).getValue();
                // Unlike kind 14, a missing value skips the observer with no error.
                if (latestState != null) {
                    ((w0_2) this.argument).a(latestState.a);
                    return;
                }
                return;
            case 17:
                ((Kb.l_2) this.target).c(Boolean.FALSE, (String) this.argument);
                return;
            case 18:
                cacheTruncatedValue();
                return;
            case 19:
                Kg.e_2 storageTask = (Kg.e_2) this.target;
                TaskCompletionSource storageTaskSource = (TaskCompletionSource) this.argument;
                try {
                    // Runs e() on the task, then completes the task with null. An exception from
                    // e() goes to setException instead.
                    storageTask.e();
                    storageTaskSource.setResult(null);
                } catch (Exception storageError) {
                    storageTaskSource.setException(storageError);
                }
                return;
            case 20:
                ((Ag.h_2) this.target).success((ArrayList) this.argument);
                return;
            case 22:
                dispatchBackgroundIntent();
                return;
            case 23:
                attachLifecycleObserver();
                return;
            case 24:
                runAndCountDown();
                return;
            case 25:
                forwardMessages();
                return;
            case 26:
                completeTaskWithResult();
                return;
            case 27:
                acceptValue();
                return;
            case 28:
                handleStreamEvent();
                return;
            default:
                // Handles kind 21 and every unlisted kind by passing the request's a and b fields
                // to d.
                Nc.f_2 requestDispatcher = (Nc.f_2) this.target;
                requestDispatcher.getClass();
                Nc.b_2 request = (Nc.b_2) this.argument;
                requestDispatcher.d(request.a, request.b);
                return;
        }
    }
}
