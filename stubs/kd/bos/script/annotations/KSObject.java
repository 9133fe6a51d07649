// Stand-in for the host platform: marks a class as visible to scripts.
package kd.bos.script.annotations;

public @interface KSObject {
}
