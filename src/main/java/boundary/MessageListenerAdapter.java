package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The handler that the WebView's glue calls for a listener: each call goes to the wrapped
 * listener's method of the same name.
 */
public final class MessageListenerAdapter implements InvocationHandler {
    private final Object listener;

    public MessageListenerAdapter(Object listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return listener.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(listener, args);
        } catch (InvocationTargetException failure) {
            throw failure.getCause();
        }
    }
}
