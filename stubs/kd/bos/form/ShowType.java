// Stand-in for the host platform: where a page opens.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer
}
