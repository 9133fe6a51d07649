// Stand-in for the host platform: the language resources; it returns the given text, formatted with the arguments when there are any.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String id, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
