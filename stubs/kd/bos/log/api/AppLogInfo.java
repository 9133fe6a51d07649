// Stand-in for the host platform: one entry of the application log.
package kd.bos.log.api;

public class AppLogInfo {
    private String opName;
    private String opDescription;
    private String bizObjID;
    private String userID;

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
