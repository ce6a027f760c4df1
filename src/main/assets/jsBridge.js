/*
 * Page side of the hybrid bridge (injected by the app into hybrid pages).
 *   dwd.call('header.setTitle', {title: '...'}, function (data) {...})
 *     asks the app: the call goes through prompt() as {method, callbackId, params}, params being
 *     the URI-encoded JSON of the arguments; the app answers with dwd.callJs(data, callbackId).
 *   dwd.on('header.back', function (data) {...}) / dwd.off(name)
 *     listens to what the app sends on its own (messages whose id is not a pending call).
 */
(function (window) {
    if (window.dwd && window.dwd.__bridge) {
        return;
    }
    var seq = 0;
    var callbacks = {};
    var listeners = {};

    function parse(data) {
        if (data === null || data === undefined || data === '') {
            return {};
        }
        if (typeof data !== 'string') {
            return data;
        }
        try {
            return JSON.parse(data);
        } catch (e) {
        }
        try {
            var once = decodeURIComponent(data);
            var twice = decodeURIComponent(once.replace(/\+/g, ' '));
            try {
                return JSON.parse(twice);
            } catch (e2) {
                return twice;
            }
        } catch (e3) {
            return data;
        }
    }

    function call(method, params, callback) {
        if (typeof params === 'function') {
            callback = params;
            params = {};
        }
        seq += 1;
        var callbackId = method + '_' + seq + '_' + new Date().getTime();
        if (typeof callback === 'function') {
            callbacks[callbackId] = callback;
        }
        var message = {
            method: method,
            callbackId: callbackId,
            params: encodeURIComponent(JSON.stringify(params || {}))
        };
        window.prompt('dwd://bridge', JSON.stringify(message));
        return callbackId;
    }

    function callJs(data, messageId) {
        var value = parse(data);
        var callback = callbacks[messageId];
        if (callback) {
            delete callbacks[messageId];
            callback(value);
            return;
        }
        var handlers = listeners[messageId];
        if (handlers) {
            for (var i = 0; i < handlers.length; i++) {
                handlers[i](value);
            }
        }
    }

    function on(name, handler) {
        (listeners[name] = listeners[name] || []).push(handler);
    }

    function off(name, handler) {
        if (!handler) {
            delete listeners[name];
            return;
        }
        var handlers = listeners[name] || [];
        for (var i = handlers.length - 1; i >= 0; i--) {
            if (handlers[i] === handler) {
                handlers.splice(i, 1);
            }
        }
    }

    window.dwd = {
        __bridge: true,
        call: call,
        callJs: callJs,
        on: on,
        off: off
    };
    var ready;
    try {
        ready = new Event('dwdBridgeReady');
    } catch (e) {
        ready = document.createEvent('Event');
        ready.initEvent('dwdBridgeReady', true, true);
    }
    document.dispatchEvent(ready);
})(window);
