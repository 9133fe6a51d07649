// Stand-in for the host platform: marks a getter as a simple entity property.
package kd.bos.dataentity.entity;

public @interface SimplePropertyAttribute {
    boolean isPrimaryKey() default false;
}
