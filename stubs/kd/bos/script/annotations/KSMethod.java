// Stand-in for the host platform: marks a method as visible to scripts.
package kd.bos.script.annotations;

public @interface KSMethod {
}
