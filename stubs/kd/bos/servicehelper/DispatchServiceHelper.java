// Stand-in for the host platform: calls a service of an application, found in the apps table by app number.
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.host.Store;

public class DispatchServiceHelper {
    public static Object invokeBOSService(String appNumber, String serviceName, String methodName, Object... args) {
        Map<String, Object> app = Store.find("apps", "number", appNumber);
        if (app == null) {
            throw new IllegalStateException("no application " + appNumber);
        }
        Object className = ((Map<?, ?>) app.get("services")).get(serviceName);
        try {
            Class<?> type = Class.forName(String.valueOf(className));
            for (Method m : type.getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
                    return m.invoke(type.getDeclaredConstructor().newInstance(), args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no service " + serviceName + "." + methodName + " in " + appNumber);
    }
}
