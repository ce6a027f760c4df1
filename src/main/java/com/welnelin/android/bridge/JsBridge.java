/*
 * Routes calls from page JavaScript to Java methods and sends script back into a WebView. register
 * scans classes annotated with BridgeMapping, creates one instance per mapped class name and
 * records each annotated public method under the key "className.methodName". dispatch parses an
 * incoming message, looks up that key and invokes the method on the stored instance, passing the
 * message and a Callback that forwards replies to the BridgeOperator. Both maps are plain HashMaps
 * shared through the single INSTANCE, with no locking.
 */
package com.welnelin.android.bridge;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.BridgeOperator;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class JsBridge {
    private static final String TAG = JsBridge.class.getSimpleName();
    /**
     * Global switch for the Log.d output in register, dispatch, the reply callback and
     * evaluateScript.
     */
    public static boolean debug = false;

    private static final JsBridge INSTANCE = new JsBridge();

    /**
     * Mapped class name to the one object that receives every call for that class; filled by
     * register and, lazily, by dispatch.
     */
    private HashMap<String, Object> instances = new HashMap<>();
    //className.methodName => method &  className=>instance
    private HashMap<String, Method> methods = new HashMap<>();

    public static JsBridge getInstance() {
        return INSTANCE;
    }

    private JsBridge() {

    }
    /**
     * Null entries and classes without a class-level BridgeMapping are skipped. Registering a
     * class again replaces its instance and any method entry with the same key. Example: a class
     * annotated with name "ui" whose public method toast carries an empty BridgeMapping is stored
     * as "ui.toast"; with an empty class name the simple class name is used instead.
     */
    public void register(Class... demoClass) {
        for (Class tClass : demoClass) {
            if(tClass == null) {
                continue;
            }
            BridgeMapping annotation = (BridgeMapping) tClass.getAnnotation(BridgeMapping.class);
            if (annotation == null) {
                continue;
            }
            //获取类名称
            String className = annotation.name();
            if (className.isEmpty()) {
                className = tClass.getSimpleName();
            }
            try {
                if (instances.containsKey(className)) {
                    instances.remove(className);
                }
                // newInstance needs an accessible no-argument constructor; if it throws, the
                // methods below are still recorded and dispatch creates the instance on the first
                // call.
                instances.put(className, tClass.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }catch (Throwable e){
                Log.e(TAG, "" + e.getMessage(), e);
            }
            //获取类的方法
            Method[] methodList = tClass.getMethods();
            for (Method method : methodList) {
                BridgeMapping methodName = method.getAnnotation(BridgeMapping.class);
                if (methodName == null) {
                    continue;
                }
                String methodString;
                String key = className + "." ;
                if (!methodName.name().isEmpty()) {
                    methodString = key + methodName.name();
                } else {
                    methodString = key + method.getName();
                }
                if (debug)
                    Log.d(TAG, "[" + methodString + "] [" + tClass.getName() + "." + method.getName() + "]");
                //判断之前是否已经存在
                if (this.methods.containsKey(methodString)) {
                    this.methods.remove(methodString);
                }
                this.methods.put(methodString, method);
            }
        }
    }

    /**
     * An unknown key, or a parse that left className or methodName empty, finds no method and
     * nothing is invoked. Mapped methods are invoked with (Message, Callback) in that order;
     * reflection and target exceptions are only logged. The return value is always the empty
     * string; a method replies by calling respond on the Callback.
     */
    public String dispatch(BridgeOperator operator, String protocol, String params) {

        final Message message = Message.parse(protocol, params);
        if (debug)
            Log.d(TAG, message.toString());
        String result = "";
        Method method = methods.get(message.getKey());

        if (method != null) {
            try {
                //仅支持实例方法
                Object object = instances.get(message.className);
                if(object == null) {
                    // Creates the instance for a class whose entry is missing and caches it under
                    // the message's class name for later calls.
                    object = method.getDeclaringClass().newInstance();
                    instances.put(message.className, object);
                }
                // respond first runs the base Callback.respond, then passes the reply to the
                // operator's onJSNotify with the callback id taken from the message, so the page
                // can match it to its request.
                method.invoke(object, message, new Callback(operator, message.callbackId) {
                    @Override
                    public void respond(String data) {
                        super.respond(data);
                        if (debug) {
                            Log.d(TAG, "callbackId: " + callbackId + ", result: " + data);
                        }
                        if(operator != null) {
                            //通知到前端
                            operator.onJSNotify(callbackId, data);
                        }
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                Log.e(TAG, "" + e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * A null view is ignored, and all errors are logged rather than thrown.
     */
    public void evaluateScript(WebView view, String script){
        if (null == view) {
            return;
        }
        try {
            if (debug)
                Log.d(TAG, script);
            // evaluateJavascript exists from KitKat (API 19); older versions, or a throw from it,
            // fall back to loading a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    view.evaluateJavascript(script, null);
                } catch (Throwable throwable) {
                    view.loadUrl("javascript:" + script);
                }
            } else {
                view.loadUrl("javascript:" + script);
            }
        }catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }
}
