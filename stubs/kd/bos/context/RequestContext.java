// Stand-in for the host platform: the request context; the user id comes from the setting userId (the start's --user).
package kd.bos.context;

public class RequestContext {
    public static RequestContext get() {
        return new RequestContext();
    }

    public String getUserId() {
        return System.getProperty("userId", "1");
    }
}
