// Stand-in for the wallet framework's RPC service: a proxy of the RPC interface hands each call to the backend the host registered for it.
package com.alipay.mobile.framework.service.common;

import android.util.Log;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class RpcService {
    private static final String TAG = "RpcService";
    private static final Map<Class<?>, Object> sBackends = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * Set by the host: the server stand-in that answers the calls of the given RPC interface.
     */
    public static <T> void setBackend(Class<T> rpcInterface, T backend) {
        if (backend == null) {
            sBackends.remove(rpcInterface);
        } else {
            sBackends.put(rpcInterface, backend);
        }
    }

    /**
     * Unlike the mPaaS RpcService, whose proxy sends each call over the network to the gateway,
     * this proxy calls, in process, the backend set through setBackend for the interface. It
     * throws RpcException when no backend is set, and wraps any other failure in an RpcException
     * with code 0.
     */
    public <T> T getRpcProxy(final Class<T> rpcInterface) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                OperationType operationType = method.getAnnotation(OperationType.class);
                String operation = operationType == null ? method.getName() : operationType.value();
                Object backend = sBackends.get(rpcInterface);
                if (backend == null) {
                    throw new RpcException("no server for " + operation);
                }
                Log.i(TAG, "rpc " + operation);
                try {
                    return method.invoke(backend, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RpcException) {
                        throw cause;
                    }
                    throw new RpcException(Integer.valueOf(0), cause);
                }
            }
        };
        return rpcInterface.cast(Proxy.newProxyInstance(rpcInterface.getClassLoader(), new Class<?>[]{rpcInterface},
                handler));
    }
}
