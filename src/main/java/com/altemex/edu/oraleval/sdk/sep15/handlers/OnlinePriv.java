/*
 * Runs one online evaluation session over a non-blocking TCP socket: resolve the host, connect,
 * send a start packet, stream queued opus frames in voice packets, send a stop packet and read the
 * final result. An EasyFlow state machine orders these stages. Each state's entry handler starts
 * the work and posts polling messages to an engine-created Handler, whose callback checks progress
 * and fires the next event. The nested Context holds all per-session socket, buffer and timeout
 * state that both sides share. The stopped state reports either the error or the result to
 * Arbitrator, and stop() closes the socket and makes later messages and events be ignored.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.engine.EngineCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.MessageCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.OralEngine;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Attribute;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Packet;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;
import com.altemex.edu.oraleval.sdk.sep15.utils.ResultMapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Constructing an instance starts the whole flow at once; the engine reaches it afterwards only
 * through handleEvent and stop.
 */
public class OnlinePriv implements EngineCallback<OnlinePriv.ExternalEvents> {

    final static int SEND_VOICE_INTERVAL_MS = 350;
    /**
     * Lower bound for the start timeout; toStart can only raise it.
     */
    final static int DEFAULT_START_TIMEOUT_MS = 1000;
    /**
     * Start and stop timeouts scale with refText in 10-character chunks. For a 25-character
     * refText, (25+9)/10 = 3 chunks, giving 1500 ms to start and 3000 ms to stop.
     */
    final static int START_MS_PER_CHUNK = 500;
    final static int STOP_MS_PER_CHUNK = 1000;

    /**
     * Negative codes stored in Network-category SDKError values, so they stay apart from the
     * server's own response codes.
     */
    public static final int  ERR_CONNECT = -1;
    public static final int  ERR_START = -2;
    public static final int  ERR_SEND_VOICE = -3;
    public static final int  ERR_STOP = -4;
    public static final int  ERR_START_TIMEOUT = -5;
    public static final int  ERR_STOP_TIMEOUT = -6;

    /**
     * The success path runs dnsing, connecting, starting, sendingVoice, gettingResult, stopped in
     * that order; every failure event finishes directly in stopped.
     */
    public enum States implements StateEnum {
        dnsing, connecting, starting, sendingVoice, gettingResult, stopped
    }

    @Override
    public void handleEvent(ExternalEvents externalEvents, HashMap<String, Object> params) {
        if (finished) {
            Logger.instance.info(TAG, "ignore evternal event:" + externalEvents);
            return;
        }
        Logger.instance.info(TAG, "to handle evternal event:" + externalEvents);
        if (ExternalEvents.eGetResult.equals(externalEvents)) {
            context.needResult(true);
            context.safeTrigger(Events.getResult);
        } else {
            Logger.instance.warn(TAG, "unhandled event:" + externalEvents);
        }
    }

    @Override
    public void stop() {
        // finished is set first so that queued Handler messages return early instead of touching
        // the closed channel; the state machine itself is left where it is.
        finished = true;
        context.deinit();
    }

    final static String TAG = "OnlinePriv";


    public enum ExternalEvents {
        eGetResult
    }

    public enum Events implements EventEnum {
        dnsFailed, dnsOK, connectFailed, connectOK, startOK,
        startFailed,sendVoiceFailed, getResult, gotResult,getResultFailed;
    }

    /**
     * Polling message codes. MSG_CHECK_STOP and MSG_STOP reuse START_POLL_MS as their interval.
     */
    static final int MSG_GET_RESULT = 1;
    static final int MSG_CHECK_DNS = 2;
    static final int MSG_CHECK_CONNECT = 3;
    static final int MSG_CHECK_START = 4;
    static final int MSG_CHECK_STOP = 5;
    static final int MSG_SEND_VOICE = 6;
    static final int MSG_STOP = 7;
    /**
     * DNS is polled up to 20 more times after the first check, so the resolver gets about 20 * 50
     * = 1000 ms after the initial 50 ms delay.
     */
    static final int DNS_POLL_MS = 50;
    static final int CONNECT_POLL_MS = 100;
    static final int START_POLL_MS = 200;

    /**
     * Set by stop() and on entering stopped; both the message callback and handleEvent check it
     * before doing anything.
     */
    boolean finished = false;
    Handler handler;


    /**
     * Poll counters for the timeouts. They are never reset, so each instance serves a single
     * session.
     */
    int dnsRetries = 0;
    int connectRetries = 0;
    int startPolls = 0;
    int stopPolls = 0;

    Context context;
    EasyFlow<Context> stateMachine;
    private String serverHost;
    private int serverPort;

    /**
     * Points at the most recently constructed instance; the constructor assigns it.
     */
    public static OnlinePriv INSTANCE;

    /**
     * Per-session state shared by the entry handlers and the Handler cases: resolved address,
     * channel, send and receive buffers, timeouts and the outcome.
     */
    static class Context extends StatefulContext {
        /**
         * True when the host did not match IP4 and had to go through the resolver thread; reported
         * as "dns" in the final map.
         */
        final boolean needDns;
        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");
        int stopTimeout;
        int startTimeout = DEFAULT_START_TIMEOUT_MS;

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        /**
         * Written by the resolver thread and read on the Handler thread, so it is concurrent. A
         * non-empty map means the address is ready.
         */
        final ConcurrentHashMap<String, SocketAddress> _addr = new ConcurrentHashMap<String, SocketAddress>(1);
        SDKError lastError;

        SocketChannel _sc;
        /**
         * Reused for every voice packet and later replaced by the stop packet. A packet that is
         * only partly written stays here until later calls drain it.
         */
        ByteBuffer _lastSendBB = ByteBuffer.allocate(1200);
        ByteBuffer _lastRecvBody = null;
        /**
         * Fixed 8-byte head buffer. The body buffer is sized from the parsed head and allocated
         * only once the head is complete.
         */
        ByteBuffer _lastRecvHead = ByteBuffer.wrap(new byte[8]);
        /**
         * Index of the next frame in Store.instance.opusFrames still to be packed.
         */
        int _nextOpusIdx;
        /**
         * True when nothing of the current outgoing packet remains unwritten. _voicePending
         * records that a voice packet was still half-sent when stopping began.
         */
        boolean _lastSendBBDone = true;
        boolean _voicePending = false;

        Context(final String host, final int port) {
            super("cOnlinePriv");
            if (IP4.matcher(host).matches()) {
                needDns = false;
                _addr.put(host, new InetSocketAddress(host, port));
            } else {
                needDns = true;
                // Resolution runs off the Handler thread. On an exception or an unresolved
                // address, _addr stays empty and MSG_CHECK_DNS ends with dnsFailed.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            InetSocketAddress resolved = new InetSocketAddress(host, port);
                            if (!resolved.isUnresolved()) {
                                _addr.put(host, resolved);
                            }
                        } catch (Exception e) {
                            Logger.instance.error(TAG, "resolve dns", e);
                        }
                    }
                }).start();
            }
        }

        boolean isDNSResolved() {
            return _addr.size() > 0;
        }

        /**
         * Makes one write attempt on the possibly non-blocking channel and returns true only when
         * the buffer is fully drained; callers call again on later messages to send the rest.
         */
        public static boolean tryFullWrite(ByteChannel sc, ByteBuffer bb) throws IOException {
            int n = sc.write(bb);
            if (n > 0) {
                Logger.instance.info(TAG, "wrote " + n + " bytes to network as required " + bb.limit());
            }
            return bb.limit() == bb.position();
        }

        /**
         * Makes one read attempt and returns true only when the buffer is full. A read of 0 bytes,
         * or -1 at end of stream, leaves it false, so the caller keeps polling.
         */
        public boolean tryFullRead(ByteChannel bc, ByteBuffer head) throws IOException {
            int n = bc.read(head);
            if (n > 0) {
                Logger.instance.info(TAG, "read " + n + " bytes from network");
            }
            return head.limit() == head.position();
        }

        /**
         * The comparison is strict. With the 1000 ms default and 200 ms polls, the checks at 0 to
         * 1000 ms continue, and startPolls = 6 (1200 ms) is the first to time out.
         */
        boolean isStartTimeout(int ms) {
            return (ms > startTimeout);
        }

        boolean isStopTimeout(int ms) {
            return (ms > stopTimeout);
        }

        /**
         * Resumes across polls because progress lives in _lastRecvHead and _lastRecvBody, not in
         * the Response. The caller decides success from r.complete, and any exception becomes
         * ERR_STOP_TIMEOUT.
         */
        SDKError toReadStopResponse(Response r) {
            try {
                if (tryFullRead(_sc, _lastRecvHead)) {
                    r.parseHead(_lastRecvHead.array());
                    // Allocated only once per response, so later polls keep filling the same body
                    // buffer from where the previous read stopped.
                    if (_lastRecvBody == null) {
                        _lastRecvBody = ByteBuffer.wrap(new byte[r.bodyLength]);
                    }
                    if (tryFullRead(_sc, _lastRecvBody)) {
                        r.parseBody(_lastRecvBody.array());
                    }
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_STOP_TIMEOUT, e);
            }
            return null;
        }

        /**
         * Same incremental read as toReadStopResponse, with any exception mapped to
         * ERR_START_TIMEOUT.
         */
        SDKError toReadStartResponse(Response r) {
            try {
                if (tryFullRead(_sc, _lastRecvHead)) {
                    r.parseHead(_lastRecvHead.array());
                    if (_lastRecvBody == null) {
                        _lastRecvBody = ByteBuffer.wrap(new byte[r.bodyLength]);
                    }
                    if (tryFullRead(_sc, _lastRecvBody)) {
                        r.parseBody(_lastRecvBody.array());
                        // After a full start response, both buffers are reset so the stop response
                        // is read from a fresh head.
                        _lastRecvHead.clear();_lastRecvBody = null;
                    }
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_START_TIMEOUT, e);
            }
            return null;
        }

        /**
         * First finishes any packet left half-written. Then, while the channel keeps up and frames
         * remain, it packs frames into new packets and writes them. A short write ends the loop,
         * and the remainder goes out on the next call.
         */
        SDKError toSendVoice() {
            try {
                if (!_lastSendBBDone) {
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }
                while (_lastSendBBDone && _nextOpusIdx < Store.instance.opusFrames.size()) {
                    // pack as many opus frames as fit into one voice packet
                    int size = 1182;
                    _lastSendBB.clear();
                    Packet.beginVoice(_lastSendBB);
                    while (_nextOpusIdx < Store.instance.opusFrames.size()) {
                        byte frame[] = Store.instance.opusFrames.get(_nextOpusIdx, Store.Consumer.onlinePriv);
                        if (size > frame.length) {
                            _lastSendBB.put(frame);
                            size -= frame.length;
                            _nextOpusIdx++;
                        } else {
                            break;
                        }
                    }
                    Packet.completeVoiceHeader(_lastSendBB);
                    Packet.endVoice(_lastSendBB);
                    // Switches the buffer from filling to draining, so the write sends exactly the
                    // packed bytes.
                    _lastSendBB.flip();
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_SEND_VOICE, e);
            }
        }

        /**
         * When a voice packet is still partly unsent, the buffer is kept and marked pending for
         * toStop. Otherwise, clearing the done flag and nulling the buffer makes toStop build and
         * send the stop packet.
         */
        void stopSendVoice(){
            if (!_lastSendBBDone) {
                _voicePending = true;
                return;
            }
            _lastSendBBDone = false;
            _lastSendBB = null;
        }

        /**
         * Returns true only once the stop packet is fully written; false means it must be called
         * again, which MSG_STOP does. Network failures are thrown as SDKErrorException.
         */
        boolean toStop() throws SDKErrorException {
            if (_voicePending) {
                // Drains the pending voice packet first, so the stop packet never interleaves with
                // a half-sent voice packet on the stream.
                SDKError error = toSendVoice();
                if (error != null) {
                    throw new SDKErrorException(error);
                }
                if (!_lastSendBBDone) {
                    return false;
                }
                _voicePending = false;
                // The voice buffer is now drained, so this call takes the branch that nulls the
                // buffer and arms the stop packet.
                stopSendVoice();
            }
            if (!_lastSendBBDone) {
                try {
                    if (_lastSendBB == null) {
                        // The stop packet (type 16, no attributes) is built once; later retries
                        // keep writing from the same buffer position.
                        _lastSendBB = ByteBuffer.wrap(new Packet(16, new HashSet()).toBytes());
                    }
                    int n = _sc.write(_lastSendBB);
                    if (_lastSendBB.hasRemaining()) {
                        Logger.instance.warn(TAG, "short wrote for stop:" + n);
                        _lastSendBBDone = false;
                    } else {
                        _lastSendBBDone = true;
                    }
                } catch (Exception e) {
                    throw new SDKErrorException(new SDKError(SDKError.Category.Network, ERR_STOP, e));
                }
            }
            return _lastSendBBDone;
        }

        /**
         * Builds the start packet from session attributes and writes it in one call, then derives
         * the start and stop timeouts from refText.
         */
        SDKError toStart(String uuid, String language, String audioType, String reqID, String text,
                                String refText, String allText) {
            Set<Attribute> as = new HashSet<Attribute>(10);
            as.add(new Attribute(2, "opus"));
            as.add(new Attribute(19, uuid));
            as.add(new Attribute(18, language));

            if (null != audioType) {
                as.add(new Attribute(12, audioType));
            } else {
                // Without an audio type, attribute 12 carries the language value instead.
                as.add(new Attribute(12, language));
            }

            as.add(new Attribute(29, "1"));
            as.add(new Attribute(24, refText));
            as.add(new Attribute(25, allText));
            as.add(new Attribute(28, reqID));

            // Logging happens before the text attribute is added, so the text is not logged.
            for (Attribute attr : as) {
                Logger.instance.info(TAG, String.format("%x:%s", attr.type, attr.value));
            }
            as.add(new Attribute(13, text));
            byte[] start;
            int n;
            try {
                start = new Packet(1, as).toBytes();
                // A single write on the non-blocking channel. Any short write fails the start
                // rather than being retried.
                n = _sc.write(ByteBuffer.wrap(start));
                if (n != start.length) {
                    return new SDKError(SDKError.Category.Network, ERR_START, new RuntimeException("short write for start:" + n));
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_START, e);
            }
            // Example: a 45-character refText gives (45+9)/10 = 5 chunks, or 2500 ms, which
            // replaces the 1000 ms default. An empty refText gives 0, which keeps the default.
            int tmo = (refText.length() + 9) / 10 * START_MS_PER_CHUNK;
            if (tmo > startTimeout) {
                startTimeout = tmo;
            }
            // Math.max keeps at least one chunk, so an empty refText still allows 1000 ms for the
            // stop response; 45 characters allow 5000 ms.
            stopTimeout = Math.max(1, (refText.length() + 9) / 10) * STOP_MS_PER_CHUNK;
            return null;
        }

        /**
         * Opens the channel in non-blocking mode and starts connecting to the first address in
         * _addr. Completion is checked later through isConnected from MSG_CHECK_CONNECT.
         */
        SDKError toConnect() {
            try {
                _sc = SocketChannel.open();
                _sc.configureBlocking(false);
                for (SocketAddress saddr : _addr.values()) {
                    _sc.connect(saddr);
                    break;
                }
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERR_CONNECT, e);
            }
        }

        /**
         * finishConnect returns false while the connection is pending and throws if it failed.
         */
        boolean isConnected() throws IOException {
            return _sc.finishConnect();
        }

        private String _result;
        private String _mp3URL;
        private boolean _needResult;

        public void needResult(boolean yes) {
            _needResult = yes;
        }

        public boolean isNeedResult() {
            return _needResult;
        }

        /**
         * Closes the channel and drops it; close errors are swallowed because the session is
         * ending anyway.
         */
        public void deinit() {
            if (_sc != null) {
                try {
                    _sc.close();
                } catch (Exception ignore) {
                }
                _sc = null;
            }
        }

        void setResult(String text) {
            _result = text;
        }

        String getResult() {
            return _result;
        }

        public void setURL(String mp3URL) {
            _mp3URL = mp3URL;
        }

        public String getURL(){
            return _mp3URL;
        }
    }

    /**
     * Sets up the message handler, the Context and the state machine, then starts the machine, so
     * DNS polling or connecting begins before the constructor returns.
     */
    public OnlinePriv(final OralEngine engine,final String serverHost, final int serverPort) {
        Log.i(TAG, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        INSTANCE = this;
        // All polling and network steps after state entry run in this callback on the Handler's
        // thread. Each case checks one stage and either fires an event or reposts itself.
        handler = engine.createHandler(this.getClass().getSimpleName(), new MessageCallback() {

            @Override
            public void handleMessage(Message msg) {
                if (finished) {
                    Logger.instance.warn(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                try {
                    switch (msg.what) {
                        case MSG_CHECK_DNS:
                            if (context.isDNSResolved()) {
                                context.trigger(Events.dnsOK);
                            } else if (dnsRetries < 20) {
                                handler.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_POLL_MS);
                                dnsRetries++;
                            } else {
                                context.setLastError(new SDKError(SDKError.Category.Network, ERR_CONNECT, new RuntimeException("resolve domain timeout")));
                                context.trigger(Events.dnsFailed);

                            }
                            break;
                        case MSG_CHECK_CONNECT:
                            boolean isConnected = false;
                            try {
                                isConnected = context.isConnected();
                            } catch (Exception e) {
                                context.setLastError(new SDKError(SDKError.Category.Network, ERR_CONNECT, e));
                                context.trigger(Events.connectFailed);
                                return;
                            }
                            if (isConnected) {
                                context.trigger(Events.connectOK);
                                return;
                            }
                            // Example: with a 3000 ms connect timeout, polls continue while
                            // connectRetries is 0 to 29, and the check at connectRetries = 30
                            // fails, roughly 3.1 s after connecting began.
                            if (connectRetries * CONNECT_POLL_MS < engine.getConfig().getConnectTimeout()) {
                                connectRetries++;
                                handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
                            } else {
                                context.setLastError(new SDKError(SDKError.Category.Network, ERR_CONNECT, new RuntimeException("connect timeout " + connectRetries * CONNECT_POLL_MS)));
                                context.trigger(Events.connectFailed);
                            }
                            break;
                        case MSG_CHECK_START: {
                            // A fresh Response is used on each poll. Because a complete head stays
                            // in its buffer, each poll re-parses it into the new Response before
                            // continuing with the body.
                            Response r = new Response();
                            SDKError error = context.toReadStartResponse(r);
                            if(error != null){
                                context.setLastError(error);
                                context.trigger(Events.startFailed);
                                break;
                            }
                            if (r.complete) {
                                // Code 0 is success and carries the URL. Code 0xe006 becomes an
                                // Unknown_word error -2001, and any other code becomes a Server
                                // error with that code.
                                if (r.code == 0) {
                                    context.setURL(r.getUrl());
                                    context.trigger(Events.startOK);
                                } else if(r.code == 0xe006){
                                    context.setLastError(new SDKError(SDKError.Category.Unknown_word, -2001, new RuntimeException("start response error, code:" + r.code)));
                                    context.trigger(Events.startFailed);
                                } else {
                                    context.setLastError(new SDKError(SDKError.Category.Server, r.code, new RuntimeException("start response error, code:" + r.code)));
                                    context.trigger(Events.startFailed);
                                }
                            } else {
                                if (context.isStartTimeout(startPolls * START_POLL_MS)) {
                                    context.setLastError(new SDKError(SDKError.Category.Network, ERR_START_TIMEOUT, new RuntimeException("start timeout in " + ((startPolls) * START_POLL_MS))));
                                    context.trigger(Events.startFailed);
                                } else {
                                    startPolls++;
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_START, START_POLL_MS);
                                }
                            }
                            break;
                        }
                        case MSG_CHECK_STOP: {
                            // The start and stop responses share the receive buffers, so the
                            // result is not read while a start check is still queued.
                            if (handler.hasMessages(MSG_CHECK_START)) {
                                //wait for start rsp
                                handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, START_POLL_MS);
                                break;
                            }
                            Response r = new Response();
                            SDKError error = context.toReadStopResponse(r);
                            if(error!=null){
                                context.setLastError(error);
                                context.trigger(Events.getResultFailed);
                                break;
                            }
                            if (r.complete) {
                                if (r.code == 0) {
                                    context.setResult(r.result);
                                    context.trigger(Events.gotResult);
                                } else {
                                    context.setLastError(new SDKError(SDKError.Category.Server, r.code, new RuntimeException("stop response error, code:" + r.code)));
                                    context.trigger(Events.getResultFailed);
                                }
                            } else {
                                // Polled every START_POLL_MS. With a 1000 ms stop timeout, failure
                                // comes at stopPolls = 6 (1200 ms).
                                if (context.isStopTimeout(stopPolls * START_POLL_MS)) {
                                    context.setLastError(new SDKError(SDKError.Category.Network, ERR_STOP_TIMEOUT, new RuntimeException("stop timeout in " + ((stopPolls) * START_POLL_MS))));
                                    context.trigger(Events.getResultFailed);
                                } else {
                                    stopPolls++;
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, START_POLL_MS);
                                }
                            }
                            break;
                        }

                        case MSG_SEND_VOICE: {
                            // Each round sends the frames that have accumulated since the last
                            // one. Once a result is requested, getResult replaces the next round.
                            SDKError error = context.toSendVoice();
                            if (error != null) {
                                context.setLastError(error);
                                context.trigger(Events.sendVoiceFailed);
                                break;
                            }
                            if (context.isNeedResult()) {
                                context.trigger(Events.getResult);
                            } else {
                                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_INTERVAL_MS);
                            }
                            break;
                        }
                        case MSG_GET_RESULT: {
                            context.trigger(Events.getResult);
                            break;
                        }
                        case MSG_STOP:{
                            // Reposts itself until toStop reports the stop packet fully written.
                            if(!context.toStop()) {
                                handler.sendEmptyMessageDelayed(MSG_STOP, START_POLL_MS);
                            }
                            break;
                        }
                        default:
                            Logger.instance.error(TAG, "unknown msg " + msg.what);
                            break;
                    }
                } catch (Exception e) {
                    Logger.instance.error(TAG, "process message " + msg.what, e);
                }
            }
        });
        // If the Context cannot be built, a Device error -1003 goes straight to Arbitrator, and
        // the machine is never built or started.
        try{
            context = new Context(this.serverHost, this.serverPort);
        }catch (Exception e){
            SDKError error = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, ResultMapper.toMap(error, "error"));
            return;
        }

        // Nested transits give each state exactly two exits: its success event leads to the next
        // state, and its failure event finishes in stopped.
        stateMachine =
                FlowBuilder.from(States.dnsing)
                        .transit(FlowBuilder.on(Events.dnsOK).to(States.connecting)
                                        .transit(FlowBuilder.on(Events.connectOK).to(States.starting)
                                                        .transit(FlowBuilder.on(Events.startOK).to(States.sendingVoice)
                                                                        .transit(FlowBuilder.on(Events.getResult).to(States.gettingResult)
                                                                                        .transit(FlowBuilder.on(Events.gotResult).finish(States.stopped), FlowBuilder.on(Events.getResultFailed).finish(States.stopped))
                                                                        , FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped))
                                                        , FlowBuilder.on(Events.startFailed).finish(States.stopped))
                                        , FlowBuilder.on(Events.connectFailed).finish(States.stopped))
                                , FlowBuilder.on(Events.dnsFailed).finish(States.stopped));

        stateMachine.whenEnter(States.dnsing, new ContextHandler<Context>() {
            @Override
            public void call(Context c) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.dnsing.toString());
                // A literal IP is put in _addr inside the Context constructor, so in that case
                // dnsOK fires at once without polling.
                if (c.isDNSResolved()) {
                    c.trigger(Events.dnsOK);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_POLL_MS);
                }
            }
        });

        stateMachine.whenEnter(States.connecting, new ContextHandler<Context>() {
            @Override
            public void call(Context ctx) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.connecting.toString());
                SDKError error = ctx.toConnect();
                if(error != null){
                    ctx.setLastError(error);
                    ctx.trigger(Events.connectFailed);
                }else{
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_MS);
                }
            }
        });

        stateMachine.whenEnter(States.starting, new ContextHandler<Context>() {
        @Override
        public void call(Context ctx) throws Exception {
            Logger.instance.debug(TAG, "SM>>" + States.starting.toString());
            // Each start sends a fresh random request id along with the engine's uuid, language,
            // text and config values.
            SDKError error = ctx.toStart(engine.getUuid(), engine.getLanguage(), engine.getConfig().getAudioType(), UUID.randomUUID().toString(), engine.getText(), engine.getConfig().getRefText(), engine.getConfig().getAllText());
            if(error != null){
                ctx.setLastError(error);
                ctx.trigger(Events.startFailed);
            }else{
                handler.sendEmptyMessageDelayed(MSG_CHECK_START, START_POLL_MS);
            }

        }
    });

        stateMachine.whenEnter(States.sendingVoice,new ContextHandler<Context>(){
            @Override
            public void call(Context ctx) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.sendingVoice.toString());
                // The first voice round waits one interval, letting frames accumulate before the
                // first packet is built.
                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_INTERVAL_MS);
            }
        });

        stateMachine.whenEnter(States.gettingResult, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.gettingResult.toString());
                // Cancels the queued voice round, then flushes the remaining frames directly so
                // that the stop packet follows the last voice data.
                handler.removeMessages(MSG_SEND_VOICE);
                SDKError error = context.toSendVoice();
                if (error != null) {
                    context.setLastError(error);
                    context.trigger(Events.getResultFailed);
                    return;
                }
                context.stopSendVoice();
                try{
                    if(!context.toStop()){
                        handler.sendEmptyMessageDelayed(MSG_STOP, START_POLL_MS);
                    }
                    // The stop check is posted even if the stop packet is still being written by
                    // MSG_STOP. Until the response is complete, it simply keeps polling within the
                    // stop timeout.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_STOP, START_POLL_MS);
                }catch (Exception e){
                    context.setLastError(new SDKError(SDKError.Category.Network, ERR_STOP, e));
                    context.trigger(Events.getResultFailed);
                }
            }
        });

        stateMachine.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(final Context c) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.stopped.toString());
                // Set before reporting, so any message still queued is ignored from here on.
                finished = true;
                if(c.getLastError() != null){
                    Logger.instance.error(TAG, "error:" + c.getLastError(), c.getLastError().exception);
                    HashMap<String,Object> map = ResultMapper.toMap(c.getLastError(), "error");
                    map.put("dns", c.needDns);
                    // "port" is true whenever the server port is anything other than 80.
                    map.put("port", !(serverPort == 80));
                    // The event that ended the flow picks the Arbitrator error kind: DNS, connect,
                    // or any other failure.
                    if(c.getLastEvent().equals(Events.dnsFailed)){
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_dns, map);
                    }else if(c.getLastEvent().equals(Events.connectFailed)){
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_conn, map);
                    }else{
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, map);
                    }
                }else{
                    // Reaching stopped without an error or a result is reported as a Network
                    // ERR_CONNECT error with an "unknown" cause.
                    if (c.getResult() == null) {
                        Logger.instance.error(TAG, "nor error neither result");
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other,
                                ResultMapper.toMap(new SDKError(SDKError.Category.Network, ERR_CONNECT, new RuntimeException("unknown")), "error")
                                );
                    } else {
                        Logger.instance.info(TAG, "result:" + c.getResult());
                        HashMap<String, Object> map = ResultMapper.toMap(c.getResult(), "result");
                        map.put("url", c.getURL());
                        map.put("dns", c.needDns);
                        map.put("port", !(serverPort == 80));
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivResult, map);
                    }
                }
            }
        });

        // Entering dnsing here runs its entry handler, which starts the chain of polling messages.
        stateMachine.start(context);
    }
}
